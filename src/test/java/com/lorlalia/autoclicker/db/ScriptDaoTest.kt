/*
 * Exercises the script DAO against a cleared database and checks the saved list through
 * savedScripts after each write. createTime acts as the row identity: inserting a script whose
 * createTime already exists replaces that row in place, while a new createTime adds a row after
 * the others.
 */
package com.lorlalia.autoclicker.db

import app.testing.savedScripts
import com.lorlalia.autoclicker.bean.ScriptBean
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScriptDaoTest {
    private val dao = ScriptDatabase.instance.scriptDao()

    /**
     * The database is a shared instance, so clearing every table before each test keeps rows from
     * one test out of the next.
     */
    @Before
    fun clear() = ScriptDatabase.instance.clearAllTables()

    private fun names() = savedScripts().map { it.name }

    private fun script(name: String, createTime: Long) = ScriptBean().also { it.name = name; it.createTime = createTime; it.steps = "[]" }

    @Test
    fun insertReplacesBySameCreateTimeAndTheListFollows() {
        dao.insert(script("a", 1))
        dao.insert(script("b", 2))
        assertEquals(listOf("a", "b"), names())
        // This has the same createTime 1 as "a", so the list still holds two rows, with "a2" where
        // "a" was and its steps text kept.
        dao.insert(script("a2", 1))
        assertEquals(listOf("a2", "b"), names())
        assertEquals("[]", savedScripts()[0].steps)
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
        // The copy differs only by createTime 2, which is enough to make it a second row.
        val copy = script(original.name + "_copy", 2)
        dao.insert(copy)
        assertEquals(listOf("a", "a_copy"), names())
    }
}
