/*
 * Builds the favourites database and checks the model against it. selectAll returns null rather
 * than an empty list when a type has no rows. An ID can be saved only once per type, but the same
 * ID may also be saved under another type. Rows come back newest first, and delete reports whether
 * a row matched.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseModelTest {

	@Test
	public void favouritesTable() throws Exception {
		SQLiteDatabase db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication(), "HSINCHU", null, 1)
				.getWritableDatabase();
		DataBaseModel m = new DataBaseModel(db);
		assertNull(m.selectAll(2));
		assertTrue(m.Insert(new DatabaseBean(1, "a", 2)));
		assertFalse(m.Insert(new DatabaseBean(1, "again", 2)));
		assertTrue(m.Insert(new DatabaseBean(1, "poi", 1)));
		assertTrue(m.checkEXISTS(1, 2));
		assertFalse(m.checkEXISTS(2, 2));
		// The pause gives the second insert a later save time, even if times are stored only to
		// the second, so the newest-first order can be checked.
		Thread.sleep(1100);
		assertTrue(m.Insert(new DatabaseBean(2, "b", 2)));
		List<?> l = m.selectAll(2);
		assertEquals(2, l.size());
		assertEquals("b", ((DatabaseBean) l.get(0)).title);
		assertEquals("a", ((DatabaseBean) l.get(1)).title);

		// Deletes by ID and type, without the title. Repeating the delete, or using a type with no
		// such row, returns false.
		assertTrue(m.delete(new DatabaseBean(2, null, 2)));
		assertFalse(m.delete(new DatabaseBean(2, null, 2)));
		assertFalse(m.delete(new DatabaseBean(1, null, 6)));
		assertEquals(1, m.selectAll(2).size());
		assertEquals(1, m.selectAll(1).size());
	}
}
