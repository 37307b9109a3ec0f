/*
 * Robolectric tests drive MainActivity through its list rows and options dialog, checking
 * permissions, playback, file copies, default tones, contact ringtones and saving. Before each
 * test, launch resets the static play state, makes every song report a one-second duration, and
 * names each descriptor source by its start offset, so tests can tell which bundled song was
 * loaded. Helpers bind a fresh row from the adapter and click its controls, so each tap sees the
 * current play state. Tests that touch media or contacts register PhoneProviders under the needed
 * authorities first.
 */
package welleto.songsforjiosaavn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // These statics outlive an activity, so without a reset a row could show Pause from an
        // earlier test's playback.
        Util.CURRENT_POSITION = -1;
        MainActivity.playState = 0;
        // The phone's decoder: each song lasts a second; a descriptor's source is named by its offset.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Songs opened by descriptor are told apart only by start offset, which assertPlays
        // matches against the asset's own offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        // setup() runs create, start and resume, so the permission request and list are in place
        // before any test body.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private View row(int position) {
        ListView list = activity.findViewById(R.id.list);
        // A null convertView makes getView inflate and bind a new row, reflecting the state at
        // this moment rather than what the ListView last drew.
        return list.getAdapter().getView(position, null, list);
    }

    private void tap(int position, int control) {
        row(position).findViewById(control).performClick();
    }

    private byte[] song(int position) throws IOException {
        try (InputStream in = activity.getAssets().open("songs/" + songName(position))) {
            return in.readAllBytes();
        }
    }

    private String songName(int position) {
        return (String) ((ListView) activity.findViewById(R.id.list)).getAdapter().getItem(position);
    }

    private File inAppFolder(String name) {
        // Passing "" yields the app folder itself.
        return new File(Environment.getExternalStorageDirectory(), "Song Ringtones/" + name);
    }

    private Dialog openOptions(int position) {
        tap(position, R.id.more);
        // If the tap shows no new dialog, this returns the last one shown earlier, which callers
        // tell apart with isShowing.
        return ShadowDialog.getLatestDialog();
    }

    // Launch, permissions and back

    @Test
    public void launchListsOneRowPerBundledSongAndMakesTheAppFolder() throws IOException {
        String[] songs = activity.getAssets().list("songs");
        // The playback tests need rows 0 and 1, and assertPlays uses 1 - position as the other
        // row.
        assertTrue(songs.length >= 2);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(songs.length, list.getAdapter().getCount());
        for (int i = 0; i < songs.length; i++) {
            // Row order must match the order the asset listing returns.
            assertEquals(songs[i], ((TextView) row(i).findViewById(R.id.name)).getText().toString());
        }
        assertTrue(inAppFolder("").isDirectory());
    }

    @Test
    public void missingPermissionsAreRequestedAndOneDenialClosesTheScreen() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        String[] all = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        assertArrayEquals(all, request.requestedPermissions);

        // 0 is PERMISSION_GRANTED. One denied entry, here at index 1, is enough to finish the
        // screen.
        activity.onRequestPermissionsResult(100, all, new int[]{0, 0, 0});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(100, all, new int[]{0, PackageManager.PERMISSION_DENIED, 0});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsAreNotAskedFor() {
        // Only read storage and record audio are granted, yet no request is expected on the next
        // launch.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void backImageClosesTheScreen() {
        activity.findViewById(R.id.backy).performClick();
        assertTrue(activity.isFinishing());
    }

    // Play, pause, switch and leaving

    private void assertPlays(int position) throws IOException {
        MediaPlayer player = activity.player;
        assertTrue(player.isPlaying());
        assertEquals(1, MainActivity.playState);
        try (AssetFileDescriptor afd = activity.getAssets().openFd("songs/" + songName(position))) {
            // The expected source is "offset N" built from this song's own descriptor, proving
            // that this asset, not another, was loaded.
            assertEquals(DataSource.toDataSource("offset " + afd.getStartOffset()), shadowOf(player).getDataSource());
        }
        // The visualizer's private session field must hold the current player's session id.
        assertEquals(player.getAudioSessionId(), (int) ReflectionHelpers.getField(activity.mVisualizer, "audioSessionId"));
        assertEquals("Pause", ((Button) row(position).findViewById(R.id.play)).getText().toString());
        assertEquals("Play", ((Button) row(1 - position).findViewById(R.id.play)).getText().toString());
    }

    @Test
    public void rowsPlaySwitchAndPause() throws IOException {
        tap(0, R.id.play);
        assertPlays(0);
        MediaPlayer first = activity.player;

        tap(1, R.id.play);
        // Switching songs releases the first player (END) instead of reusing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertPlays(1);

        // A second tap on the playing row pauses. The player is kept but not playing, and
        // playState drops to 0.
        tap(1, R.id.play);
        assertFalse(activity.player.isPlaying());
        assertEquals(0, MainActivity.playState);
        assertEquals("Play", ((Button) row(1).findViewById(R.id.play)).getText().toString());
    }

    @Test
    public void leavingStopsPlaybackAndHidesTheVisualizerUntilTheNextTap() throws IOException {
        tap(0, R.id.play);
        // Pausing the screen releases and clears the player and hides the visualizer. The next
        // play tap shows the visualizer again.
        controller.pause();
        assertNull(activity.player);
        assertEquals(View.GONE, activity.mVisualizer.getVisibility());

        controller.resume();
        tap(1, R.id.play);
        assertEquals(View.VISIBLE, activity.mVisualizer.getVisibility());
        assertPlays(1);
        // A full teardown also leaves the player cleared.
        controller.pause().stop().destroy();
        assertNull(activity.player);
    }

    // Tone options

    @Test
    public void optionsCopyTheSongAndOpenTheFiveRows() throws IOException {
        Dialog dialog = openOptions(0);
        assertTrue(dialog.isShowing());
        for (int id : new int[]{R.id.caller, R.id.rings, R.id.notis, R.id.alarms, R.id.contacts}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        // Opening the options copies the asset into the app folder, byte for byte.
        assertArrayEquals(song(0), Files.readAllBytes(inAppFolder(songName(0)).toPath()));

        // With the app folder gone the copy fails: no options are shown for the missing file.
        dialog.dismiss();
        // The song file goes first, because File.delete fails on a folder that still holds a file.
        assertTrue(inAppFolder(songName(0)).delete() && inAppFolder("").delete());
        // The returned dialog is the one dismissed above, since the failed copy shows none.
        assertFalse(openOptions(1).isShowing());
        assertEquals("Could not copy " + songName(1), ShadowToast.getTextOfLatestToast());
    }

    private Cursor mediaRows(File file) {
        // Media rows are matched by their _data column equalling the file's absolute path.
        return activity.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(file.getPath()),
                new String[]{"_id"}, "_data=?", new String[]{file.getAbsolutePath()}, null);
    }

    @Test
    public void toneRowsMakeTheSongTheDefaultOfTheirKind() {
        Robolectric.setupContentProvider(PhoneProviders.class, "media");
        // Each entry holds a row id, a settings key and a toast. Rings comes back last to show
        // that a repeated pick still leaves exactly one media row, as checked at the count below.
        Object[][] rows = {{R.id.rings, Settings.System.RINGTONE, "Set Ringtone Successfully"},
                {R.id.notis, Settings.System.NOTIFICATION_SOUND, "Set Notification Tone Successfully"},
                {R.id.alarms, Settings.System.ALARM_ALERT, "Set Alarm tone Successfully"},
                {R.id.rings, Settings.System.RINGTONE, "Set Ringtone Successfully"}};
        File file = inAppFolder(songName(1));
        for (Object[] tone : rows) {
            Dialog dialog = openOptions(1);
            dialog.findViewById((int) tone[0]).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(tone[2], ShadowToast.getTextOfLatestToast());
            try (Cursor media = mediaRows(file)) {
                assertEquals(1, media.getCount());
                media.moveToFirst();
                // The setting stores a media uri whose last segment is the inserted row's id.
                Uri setting = Uri.parse(Settings.System.getString(activity.getContentResolver(), (String) tone[1]));
                assertEquals(media.getString(0), setting.getLastPathSegment());
            }
        }

        // A media store that takes no row leaves the default tone as it was.
        String ringtone = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
        // Registering again under "media" replaces the provider with one whose insert returns
        // null.
        Robolectric.setupContentProvider(MediaStoreThatRefuses.class, "media");
        openOptions(1).findViewById(R.id.rings).performClick();
        assertEquals("Could not set the tone", ShadowToast.getTextOfLatestToast());
        assertEquals(ringtone, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
    }

    public static class MediaStoreThatRefuses extends PhoneProviders {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    @Test
    public void callerRowStoresItsFlag() {
        openOptions(0).findViewById(R.id.caller).performClick();
        // The option stores 1 under this preference key, where 0 is the default when unset.
        assertEquals(1, activity.getSharedPreferences("a", 0).getInt("b", 0));
        assertEquals("1111 dd", ShadowToast.getTextOfLatestToast());
    }

    // Contact ringtone

    private Uri phoneOfContact() {
        // Both authorities are needed: media for the song's row and contacts for the contact and
        // its phone row.
        Robolectric.setupContentProvider(PhoneProviders.class, "media");
        Robolectric.setupContentProvider(PhoneProviders.class, "com.android.contacts");
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.LOOKUP_KEY, "ann");
        // The inserted contact's id, the uri's last segment, links the phone row to it.
        Uri contactUri = activity.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.CONTACT_ID, contactUri.getLastPathSegment());
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "5550123");
        // The phone row's uri is what the picker result hands back as its data.
        return activity.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
    }

    private Intent pickContact() {
        openOptions(0).findViewById(R.id.contacts).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2015, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        return picker.intent;
    }

    private String contactRingtone() {
        try (Cursor c = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void pickedContactGetsTheSongAsItsRingtone() {
        Uri phone = phoneOfContact();
        // receiveResult delivers the result to onActivityResult under the picker's request code,
        // 2015.
        shadowOf(activity).receiveResult(pickContact(), Activity.RESULT_OK, new Intent().setData(phone));
        // Reports one contact row updated.
        assertEquals("Updated : 1", ShadowToast.getTextOfLatestToast());
        try (Cursor media = mediaRows(inAppFolder(songName(0)))) {
            media.moveToFirst();
            assertEquals(media.getString(0), Uri.parse(contactRingtone()).getLastPathSegment());
        }
    }

    @Test
    public void contactRingtoneNeedsTheFileAndAPick() {
        Uri phone = phoneOfContact();
        Intent picker = pickContact();
        // A cancelled pick must change nothing and show no toast.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        // Deleting the copy between the pick and its result must stop the update.
        assertTrue(inAppFolder(songName(0)).delete());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(phone));
        assertEquals("File does not exist", ShadowToast.getTextOfLatestToast());
        // The contact keeps no custom ringtone.
        assertNull(contactRingtone());
    }

    // Save

    @Test
    public void saveControlCopiesEachSongToStorage() throws IOException {
        for (int i = 0; i < 2; i++) {
            tap(i, R.id.save);
            // Saving writes to the storage root, not the app folder, under the song's own name.
            File saved = new File(Environment.getExternalStorageDirectory(), songName(i));
            assertEquals("File Saved at : " + saved, ShadowToast.getTextOfLatestToast());
            assertArrayEquals(song(i), Files.readAllBytes(saved.toPath()));
        }
    }
}
