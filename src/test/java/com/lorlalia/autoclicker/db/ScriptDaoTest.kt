package com.lorlalia.autoclicker.db

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import com.lorlalia.autoclicker.bean.ScriptBean
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScriptDaoTest {
    private val dao = ScriptDatabase.instance.scriptDao()
    private var latest: List<ScriptBean> = emptyList()

    @Before
    fun observe() {
        // Room's background work runs at once, so the list is current after each call.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
        ScriptDatabase.instance.clearAllTables()
        dao.getAll().observeForever { latest = it }
    }

    @After
    fun restore() = ArchTaskExecutor.getInstance().setDelegate(null)

    private fun names() = latest.map { it.name }

    private fun script(name: String, createTime: Long) = ScriptBean().also { it.name = name; it.createTime = createTime; it.steps = "[]" }

    @Test
    fun insertReplacesBySameCreateTimeAndTheListFollows() {
        dao.insert(script("a", 1))
        dao.insert(script("b", 2))
        assertEquals(listOf("a", "b"), names())
        dao.insert(script("a2", 1))
        assertEquals(listOf("a2", "b"), names())
        assertEquals("[]", latest[0].steps)
    }

    @Test
    fun deleteAndDeleteByCreateTimeRemoveOnlyTheirScript() {
        val a = script("a", 1)
        dao.insert(a)
        dao.insert(script("b", 2))
        dao.insert(script("c", 3))
        dao.delete(a)
        assertEquals(listOf("b", "c"), names())
        dao.deleteByCreateTime(3)
        assertEquals(listOf("b"), names())
    }

    @Test
    fun aCopyWithANewCreateTimeIsASecondScript() {
        val original = script("a", 1)
        dao.insert(original)
        val copy = script(original.name + "_copy", 2)
        dao.insert(copy)
        assertEquals(listOf("a", "a_copy"), names())
    }
}
