/*
 * Holds download records, per-download b lists and per-download segment maps in three SparseArrays
 * inside this process, implementing DownloadDataStore with nothing written to disk. Records are
 * found by id through getInfo, and the status helpers then change that same object in place
 * through o0OO00O and return it, so the store and its callers share one instance. The URL and name
 * queries scan every stored record and filter on a field and on status codes. Progress updates
 * only reach entries already placed by replaceSegments or addSegment, while the segment maps are a
 * separate structure filled only by putSegmentMap.
 */
package app.download.ipc2;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.b;

import app.download.segment.DownloadSegment;
import app.download.worker.DownloadDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 内存存储实现
 * 
 * 所有数据存储在内存中
 */
public class MemoryDownloadStore implements DownloadDataStore {

    /**
     * Records keyed by the value of Oooo00O() that putInfo read from each record; a second put
     * with the same key replaces the first.
     */
    public final SparseArray<DownloadInfo> downloadInfos = new SparseArray<>();
    /**
     * Lists keyed by the OooO0o0 field of their entries, as addSegment files them, not by any id a
     * caller passes in.
     */
    public final SparseArray<List<b>> segmentLists = new SparseArray<>();
    /**
     * Maps keyed by the caller's downloadId and kept apart from segmentLists: replaceSegments and
     * putSegmentMap each touch only their own array, and only removeTask and clearAll clear both.
     */
    public final SparseArray<Map<Long, DownloadSegment>> segmentMaps = new SparseArray<>();
    
    /**
     * 返回该任务此前是否已存在；info 为 null 时返回 true
     */
    @Override
    public synchronized boolean putInfo(DownloadInfo info) {
        if (info == null) {
            return true;
        }
        boolean exists = downloadInfos.get(info.Oooo00O()) != null;
        downloadInfos.put(info.Oooo00O(), info);
        return exists;
    }
    
    @Override
    public synchronized DownloadInfo getInfo(int downloadId) {
        try {
            return downloadInfos.get(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same as putInfo, with the did-it-exist result dropped.
     */
    @Override
    public void saveInfo(DownloadInfo info) {
        putInfo(info);
    }
    
    @Override
    public synchronized List<DownloadInfo> getAllInfos() {
        // An empty store yields null rather than an empty list; otherwise the list holds the
        // records in ascending key order, which is SparseArray's index order.
        if (downloadInfos.size() == 0) {
            return null;
        }
        
        List<DownloadInfo> infos = new ArrayList<>(downloadInfos.size());
        for (int i = 0; i < downloadInfos.size(); i++) {
            DownloadInfo info = downloadInfos.valueAt(i);
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }
    
    /**
     * Selects records whose OooOoO0 equals url and whose status is -1, -2, -7, -4 or -5, three of
     * which cancelInfo, pauseInfo and markDeleted write. It returns null for an empty url or an
     * empty store, and an empty list when nothing matches.
     */
    @Override
    public synchronized List<DownloadInfo> getPendingInfosByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (downloadInfos.size() == 0) {
            return null;
        }
        
        List<DownloadInfo> result = new ArrayList<>();
        for (int i = 0; i < downloadInfos.size(); i++) {
            int key = downloadInfos.keyAt(i);
            DownloadInfo downloadInfo = downloadInfos.get(key);
            if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.OooOoO0)
                    && downloadInfo.OooOoO0.equals(url)) {
                int status = downloadInfo.Oooo0oO();
                if (status == -1 || status == -2 || status == -7 || status == -4 || status == -5) {
                    result.add(downloadInfo);
                }
            }
        }
        return result;
    }
    
    /**
     * Same scan as getPendingInfosByUrl, narrowed to statuses -1 and -7, the values cancelInfo and
     * markDeleted write.
     */
    @Override
    public synchronized List<DownloadInfo> getActiveInfosByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (downloadInfos.size() == 0) {
            return null;
        }
        
        List<DownloadInfo> result = new ArrayList<>();
        for (int i = 0; i < downloadInfos.size(); i++) {
            int key = downloadInfos.keyAt(i);
            DownloadInfo downloadInfo = downloadInfos.get(key);
            if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.OooOoO0)
                    && downloadInfo.OooOoO0.equals(url)) {
                int status = downloadInfo.Oooo0oO();
                if (status == -1 || status == -7) {
                    result.add(downloadInfo);
                }
            }
        }
        return result;
    }
    
    /**
     * Same scan, keeping only status -3, the value resumeInfo writes.
     */
    @Override
    public synchronized List<DownloadInfo> getFinishedInfosByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (downloadInfos.size() == 0) {
            return null;
        }
        
        List<DownloadInfo> result = new ArrayList<>();
        for (int i = 0; i < downloadInfos.size(); i++) {
            int key = downloadInfos.keyAt(i);
            DownloadInfo downloadInfo = downloadInfos.get(key);
            if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.OooOoO0)
                    && downloadInfo.OooOoO0.equals(url)) {
                int status = downloadInfo.Oooo0oO();
                if (status == -3) {
                    result.add(downloadInfo);
                }
            }
        }
        return result;
    }
    
    @Override
    public synchronized void replaceSegments(int downloadId, List<b> segments) {
        // A null list keeps the current entries; an empty list clears them and adds nothing, so
        // getSegments then returns null.
        if (segments == null) {
            return;
        }

        // Drops the old list first, so repeated calls do not append duplicates to it.
        removeSegmentList(downloadId);

        for (b segment : segments) {
            if (segment == null) {
                continue;
            }
            addSegment(segment);
            // Entries are flattened into one list, each filed under its own OooO0o0: a top-level
            // entry, then each element of its OooOOO0 when OooOOoo() is true, so A (with A1, A2)
            // and B become A, A1, A2, B.
            if (segment.OooOOoo()) {
                for (b subSegment : segment.OooOOO0) {
                    addSegment(subSegment);
                }
            }
        }
    }

    @Override
    public synchronized void removeSegmentList(int downloadId) {
        segmentLists.remove(downloadId);
    }
    
    @Override
    public synchronized boolean putSegmentMap(int downloadId, Map<Long, DownloadSegment> segments) {
        // Stores the passed map instance itself under downloadId, replacing any earlier map; the
        // result is always false.
        segmentMaps.put(downloadId, segments);
        return false;
    }
    
    @Override
    public synchronized Map<Long, DownloadSegment> getSegmentMap(int downloadId) {
        return segmentMaps.get(downloadId);
    }
    
    @Override
    public synchronized List<DownloadSegment> getSegmentList(int downloadId) {
        Map<Long, DownloadSegment> map = segmentMaps.get(downloadId);
        // The result is a new list of the map's values, so adding to or removing from it leaves
        // the map unchanged; a missing or empty map gives null.
        if (map != null && !map.isEmpty()) {
            return new ArrayList<>(map.values());
        }
        return null;
    }
    
    @Override
    public boolean removeTask(int downloadId) {
        // Clears the record, the list and the map for downloadId, and reports true whether or not
        // anything was stored.
        removeInfo(downloadId);
        removeSegmentList(downloadId);
        removeSegmentMap(downloadId);
        return true;
    }
    
    @Override
    public synchronized boolean removeInfo(int downloadId) {
        downloadInfos.remove(downloadId);
        return true;
    }
    
    @Override
    public synchronized void removeSegmentMap(int downloadId) {
        segmentMaps.remove(downloadId);
    }
    
    @Override
    public synchronized List<b> getSegments(int downloadId) {
        return segmentLists.get(downloadId);
    }
    
    @Override
    public void addSegment(b segment) {
        // Called from replaceSegments while that method holds the lock; it creates the list for
        // OooO0o0 on first use and appends with no check for an entry already present.
        int downloadId = segment.OooO0o0;
        List<b> list = segmentLists.get(downloadId);
        if (list == null) {
            list = new ArrayList<>();
            segmentLists.put(downloadId, list);
        }
        list.add(segment);
    }
    
    @Override
    public synchronized void updateSegmentProgress(int downloadId, int segmentIndex, long currentOffset) {
        List<b> segments = getSegments(downloadId);
        if (segments == null) {
            return;
        }
        
        // Only the first entry in list order whose OooOO0 equals segmentIndex is updated through
        // OooOOOO; since replaceSegments flattens sub-entries into this list, a sub-entry can be
        // that first match.
        for (b segment : segments) {
            if (segment != null && segment.OooOO0 == segmentIndex) {
                segment.OooOOOO(currentOffset);
                break;
            }
        }
    }
    
    @Override
    public synchronized void updateSubSegmentProgress(int downloadId, int subSegmentIndex, int segmentIndex, long currentOffset) {
        List<b> segments = getSegments(downloadId);
        if (segments == null) {
            return;
        }
        
        for (b segment : segments) {
            // Only a parent with sub-segments (OooOOoo() true) holds sub-segment progress.
            if (segment == null || segment.OooOO0 != segmentIndex || !segment.OooOOoo()) {
                continue;
            }
            
            // 在匹配段的子段列表中查找并更新进度
            List<b> subSegments = segment.OooOOO0;
            if (subSegments != null) {
                for (b subSegment : subSegments) {
                    if (subSegment != null && subSegment.OooOO0 == subSegmentIndex) {
                        subSegment.OooOOOO(currentOffset);
                        break;
                    }
                }
            }
            // Stops after the first matching parent, even when none of its sub-entries had index
            // subSegmentIndex.
            break;
        }
    }
    
    @Override
    public synchronized void clearAll() {
        downloadInfos.clear();
        segmentLists.clear();
        segmentMaps.clear();
    }
    
    @Override
    public DownloadInfo updateInfoOnStart(int downloadId, long totalBytes, String etag, String fileName) {
        DownloadInfo info = getInfo(downloadId);
        if (info == null) {
            return null;
        }
        
        // OooooOO and Oooo0 are overwritten unconditionally, so a null etag replaces the stored
        // one; an unknown id gives null and changes nothing.
        info.OooooOO = totalBytes;
        info.Oooo0 = etag;
        
        // 更新文件名（如果当前为空且提供了新文件名）
        if (TextUtils.isEmpty(info.OooO0o_3) && !TextUtils.isEmpty(fileName)) {
            info.OooO0o_3 = fileName;
        }
        
        info.o0OO00O(3);
        
        return info;
    }
    
    @Override
    public DownloadInfo markDownloading(int downloadId) {
        DownloadInfo info = getInfo(downloadId);
        if (info != null) {
            info.o0OO00O(1);
        }
        return info;
    }
    
    @Override
    public DownloadInfo markQueued(int downloadId) {
        DownloadInfo info = getInfo(downloadId);
        if (info != null) {
            info.o0OO00O(2);
        }
        return info;
    }
    
    @Override
    public DownloadInfo markCompleted(int downloadId) {
        DownloadInfo info = getInfo(downloadId);
        if (info != null) {
            info.o0OO00O(5);
            // Besides setting status 5 it clears Oooooo0, as cancelInfo and resumeInfo also do.
            info.Oooooo0 = false;
        }
        return info;
    }
    
    @Override
    public DownloadInfo pauseInfo(int downloadId, long currentBytes) {
        DownloadInfo info = getInfo(downloadId);
        if (info != null) {
            // o00oO0O receives currentBytes with false before the status becomes -2; unlike in
            // cancelInfo and resumeInfo, Oooooo0 is left as it is.
            info.o00oO0O(currentBytes, false);
            info.o0OO00O(-2);
        }
        return info;
    }
    
    @Override
    public DownloadInfo resumeInfo(int downloadId, long currentBytes) {
        DownloadInfo info = getInfo(downloadId);
        if (info != null) {
            info.o00oO0O(currentBytes, false);
            info.o0OO00O(-3);
            info.Oooooo0 = false;
            // Of all the helpers, only this one also clears Oooooo.
            info.Oooooo = false;
        }
        return info;
    }
    
    @Override
    public DownloadInfo cancelInfo(int downloadId, long currentBytes) {
        DownloadInfo info = getInfo(downloadId);
        if (info != null) {
            info.o00oO0O(currentBytes, false);
            info.o0OO00O(-1);
            info.Oooooo0 = false;
        }
        return info;
    }
    
    @Override
    public DownloadInfo startInfo(int downloadId, long currentBytes) {
        DownloadInfo info = getInfo(downloadId);
        if (info != null) {
            info.o00oO0O(currentBytes, false);
            // Moves to 4 only from a status outside -3, -2, -1, -7 and -4: a record at 1 becomes
            // 4, while one at -2 keeps -2; the byte count is written in either case.
            if (info.Oooo0oO() != -3 && info.Oooo0oO() != -2 
                && info.Oooo0oO() != -1 && info.Oooo0oO() != -7
                && info.Oooo0oO() != -4) {
                info.o0OO00O(4);
            }
        }
        return info;
    }
    
    @Override
    public DownloadInfo markDeleted(int downloadId) {
        DownloadInfo info = getInfo(downloadId);
        if (info != null) {
            info.o0OO00O(-7);
        }
        return info;
    }
    
    @Override
    public synchronized List<DownloadInfo> getInfosByName(String fileName) {
        // Always returns a list, empty for a null fileName; an exception during the scan is
        // printed and the matches found so far are returned.
        List<DownloadInfo> result = new ArrayList<>();
        try {
            for (int i = 0, size = downloadInfos.size(); i < size; i++) {
                DownloadInfo info = downloadInfos.valueAt(i);
                // Matches on OooO0oo, not on the OooO0o_3 that updateInfoOnStart fills.
                if (fileName != null && fileName.equals(info.OooO0oo)) {
                    result.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    public synchronized DownloadInfo setInfoPriority(int downloadId, int priority) {
        DownloadInfo info = getInfo(downloadId);
        if (info != null) {
            // Writes priority into Ooooo0o with no range check; an unknown id gives null.
            info.Ooooo0o = priority;
        }
        return info;
    }
    
    @Override
    public boolean isMultiProcess() {
        return false;
    }
    
    @Override
    public boolean isLegacyStore() {
        return false;
    }
    
    @Override
    public void onProgressUpdated(int downloadId, int segmentIndex, int subSegmentIndex, int statusCode) {
        // 内存存储无需处理
    }
    
    @Override
    public void onSegmentAdded(b segment) {
        // 内存存储无需处理
    }
    
    @Override
    public void onSegmentsLoaded(int downloadId, List<b> segments) {
        // 内存存储无需处理
    }
}
