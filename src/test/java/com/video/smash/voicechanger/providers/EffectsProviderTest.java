/*
 * Exercises the voice-effects content provider under Robolectric through the application's
 * ContentResolver, so each call goes through the provider's URI matching. The tests check three
 * things: the seeded table against Effects.getEffects(), that an upgrade rebuilds the table, and
 * how id URIs combine with the caller's selection. They also check that unmatched paths throw
 * IllegalArgumentException. The effect and names helpers build rows and read dsp_name values back.
 */
package com.video.smash.voicechanger.providers;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.video.smash.voicechanger.model.Effects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectsProviderTest {

    /**
     * Robolectric gives each test a fresh application and database, which is why an insert can
     * expect id 16 after the fifteen seeded rows.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void aFreshDatabaseHoldsTheBuiltInsInListOrder() {
        List<Effects> builtIns = Effects.getEffects();
        try (Cursor cursor = resolver.query(EffectsProvider.EFFECTS_CONTENT_URI, null, null, null, null)) {
            assertEquals(15, cursor.getCount());
            for (int i = 0; cursor.moveToNext(); i++) {
                // Row i must hold dsp_index i and the i-th built-in, so the unsorted query must
                // return rows in insertion order; BUILD_BY 0 marks seeded rows.
                assertEquals(i, cursor.getInt(cursor.getColumnIndexOrThrow(EffectsProvider.DSP_INDEX)));
                assertEquals(builtIns.get(i).dspName, cursor.getString(cursor.getColumnIndexOrThrow(EffectsProvider.DSP_NAME)));
                assertEquals(builtIns.get(i).pitch, cursor.getFloat(cursor.getColumnIndexOrThrow(EffectsProvider.PITCH)), 0);
                assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow(EffectsProvider.BUILD_BY)));
            }
        }
    }

    @Test
    public void anUpgradeRebuildsTheExistingTable() {
        // The helper is taken from the local provider instance so onUpgrade can be called
        // directly, without a real version change.
        EffectsProvider.DatabaseHelper helper = ((EffectsProvider) resolver
                .acquireContentProviderClient(EffectsProvider.EFFECTS_CONTENT_URI).getLocalContentProvider()).dbHelper;
        // Fifteen rows afterwards shows the upgrade drops and reseeds the table, neither keeping
        // extra rows nor duplicating the built-ins.
        helper.onUpgrade(helper.getWritableDatabase(), EffectsProvider.DATABASE_VERSION, EffectsProvider.DATABASE_VERSION + 1);
        assertEquals(15, names(EffectsProvider.EFFECTS_CONTENT_URI).size());
    }

    @Test
    public void idUrisReachOnlyTheirRowAndAndTheCallersSelection() {
        Uri robot = resolver.insert(EffectsProvider.EFFECTS_CONTENT_URI, effect("Robot"));
        Uri echo = resolver.insert(EffectsProvider.EFFECTS_CONTENT_URI, effect("Echo2"));
        assertEquals(ContentUris.withAppendedId(EffectsProvider.EFFECTS_CONTENT_URI, 16), robot);
        assertEquals(List.of("Robot"), names(robot));

        ContentValues renamed = effect("Alien");
        // The row id and the selection are ANDed: selecting Echo2 through row 16's URI matches
        // nothing, while the matching name updates one row.
        assertEquals(0, resolver.update(robot, renamed, "dsp_name = ?", new String[] {"Echo2"}));
        assertEquals(1, resolver.update(robot, renamed, "dsp_name = ?", new String[] {"Robot"}));
        assertEquals(List.of("Alien"), names(robot));
        assertEquals(List.of("Echo2"), names(echo));

        // Echo's row is not named Alien, so nothing goes; the remaining sixteen are the fifteen
        // built-ins plus Echo2.
        assertEquals(0, resolver.delete(echo, "dsp_name = ?", new String[] {"Alien"}));
        assertEquals(1, resolver.delete(robot, null, null));
        assertEquals(List.of(), names(robot));
        assertEquals(16, names(EffectsProvider.EFFECTS_CONTENT_URI).size());
    }

    @Test
    public void anUnknownUriIsRefused() {
        Uri unknown = Uri.parse("content://com.video.smash.voicechanger.voicechanger/sounds");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, effect("x")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, effect("x"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }

    private static ContentValues effect(String name) {
        ContentValues values = new ContentValues();
        // Both inserted rows reuse dsp_index 15 and still get distinct ids.
        values.put(EffectsProvider.DSP_INDEX, 15);
        values.put(EffectsProvider.DSP_NAME, name);
        values.put(EffectsProvider.PITCH, 1.5f);
        values.put(EffectsProvider.FREQUENCY, 22050);
        values.put(EffectsProvider.BUILD_BY, 1);
        return values;
    }

    private List<String> names(Uri uri) {
        List<String> names = new ArrayList<>();
        // A null projection returns all columns, and getColumnIndexOrThrow fails the test if
        // dsp_name is absent.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow(EffectsProvider.DSP_NAME)));
            }
        }
        return names;
    }
}
