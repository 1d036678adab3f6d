/*
 * Declares the storage contract for download records: DownloadInfo entries keyed by an int
 * download id, the chunk lists of type b for each download, and DownloadSegment lists or maps.
 * Each mark method returns a DownloadInfo, so a caller can move a record to a state such as
 * prepared, downloading, paused, completed or canceled and get the resulting record back. Group
 * queries take a group name string. isInitialized and isLoaded give two separate readiness checks.
 */
package app.download.worker;

import app.download.model.DownloadSegment;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.b;

import java.util.List;
import java.util.Map;

public interface DownloadDataStore {

    DownloadInfo getDownloadInfo(int downloadId);

    boolean removeAllChunks(int downloadId);

    List<b> getChunks(int downloadId);

    void saveChunks(int downloadId, List<b> segmentList);

    boolean removeDownloadInfo(int downloadId);

    /**
     * Chunk updates pick one chunk by its download id and segmentIndex rather than by passing a b
     * object.
     */
    void updateChunkOffset(int downloadId, int segmentIndex, long offset);

    List<DownloadInfo> getDownloadInfoList(String groupName);

    void updateChunkProgress(int downloadId, int segmentIndex, int statusCode, long offset);

    void updateChunkStatus(int downloadId, int segmentIndex, int statusCode, int responseCode);

    /**
     * Segments can be read and saved either as a list or as a map keyed by Long; saveSegmentMap
     * reports its outcome as a boolean.
     */
    Map<Long, DownloadSegment> getSegmentMap(int downloadId);

    DownloadInfo markIntercepted(int downloadId);

    void deleteChunks(int downloadId);

    DownloadInfo markCompleted(int downloadId, long time);

    List<DownloadSegment> getSegments(int downloadId);

    DownloadInfo markPaused(int downloadId, long time);

    DownloadInfo markConnected(int chunkCount, long totalLength, String tempPath, String saveFileName);

    DownloadInfo markCanceled(int downloadId, long time);

    boolean saveSegmentMap(int downloadId, Map<Long, DownloadSegment> segmentMap);

    List<DownloadInfo> findDownloadInfos(String groupName);

    void addChunks(int downloadId, List<b> segmentInfoList);

    boolean updateDownloadInfo(DownloadInfo info);

    List<DownloadInfo> getAllDownloadInfos();

    List<DownloadInfo> queryDownloadInfos(String groupName);

    void clearAll();

    List<DownloadInfo> listDownloadInfos(String groupName);

    void deleteSegments(int downloadId);

    boolean isInitialized();

    boolean isLoaded();

    DownloadInfo markRetrying(int downloadId);

    DownloadInfo markWaiting(int downloadId);

    DownloadInfo markPrepared(int downloadId);

    DownloadInfo updateChunkCount(int downloadId, int saveChunk);

    DownloadInfo markDownloading(int downloadId, long time);

    void addChunk(b segmentInfo);

    void saveChunk(b segmentInfo);

    void putDownloadInfo(DownloadInfo info);

}
