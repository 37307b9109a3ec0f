/*
 * Plays the songs bundled in the "songs" asset folder and lets the user make one the default
 * ringtone, notification tone or alarm tone, or a single contact's ringtone. onCreate asks for
 * storage and audio permissions, makes a folder on external storage, and lists the asset songs
 * into a GalleryAdapter. The adapter's listener gets play/pause taps and tone-option requests.
 * Playback lives in the shared player field: a play request releases the old MediaPlayer, builds a
 * new one from the asset's file descriptor, and binds the wave visualizer to its audio session.
 * Setting a tone follows a fixed order: showToneOptions copies the asset into the app folder, then
 * a dialog button calls saveas, which registers that copy in MediaStore and hands it to
 * RingtoneManager, or the contact picker, whose result onActivityResult writes onto the contact.
 */
package welleto.songsforjiosaavn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gauravk.audiovisualizer.visualizer.WaveVisualizer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the playback and dialog state shared with its inner listener classes. Those classes reach
 * these fields and methods through the enclosing instance.
 */
public class MainActivity extends AppCompatActivity {
    ListView listView;
    /**
     * Replaced in onResume by an adapter with a ResumeAdapterListener. onResume follows onCreate
     * before the activity takes input, so that is the adapter the user taps.
     */
    GalleryAdapter adapter;
    ImageView backButton;
    /**
     * Set in onCreate. Both showToneOptions versions open the chosen song through it before
     * copying.
     */
    AssetManager assetFiles;
    private AdView mAdView;
    /**
     * Shared by both showToneOptions versions; copyAssetFiles closes them after each copy.
     */
    InputStream in = null;
    OutputStream out = null;
    /**
     * Set to the application object in onCreate. saveAssetSong reads it statically, so that method
     * needs onCreate to have run first.
     */
    public static Context context;
    public static String dummyname = "";
    /**
     * Carries the song chosen in the dialog across the contact picker round trip, because
     * onActivityResult only gets the picked contact.
     */
    String contactSongName;

    /**
     * Looked up again in onResume, so the listeners always use the view of the current layout.
     */
    WaveVisualizer mVisualizer;

    /**
     * Null after stopPlaying and rebuilt on each play request. Code that touches it checks for
     * null first.
     */
    MediaPlayer player;
    /**
     * Set to 1 after a play request, even a failed one, and to 0 after a pause. Because it is
     * static, every instance of the activity shares it.
     */
    static int playState;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application object outlives this activity, so the static field never holds the
        // activity itself.
        context = getApplication();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        // Below API 23, permissions are granted at install time, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If either checked permission is missing, all three in permissions are requested under
            // code 100, which onRequestPermissionsResult handles.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 100);
            }
        }

        // Builds a plain ad request and loads it into the banner view from the layout.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        backButton = findViewById(R.id.backy);
        listView = findViewById(R.id.list);
        mVisualizer = findViewById(R.id.wave);

        // The return value is ignored. showToneOptions and saveas build their path from
        // R.string.app_name, while this method uses the package label, so copies land in this
        // folder only when the two strings match.
        create_appfolder(MainActivity.this);

        // Created here so getAudioSessionId and onDestroy find a player before the first play tap.
        player = new MediaPlayer();
        assetFiles = getAssets();
        backButton.setOnClickListener(new BackButtonListener());

        // getAssetFolderFiles returns null if the listing throws, and that null goes straight to
        // the adapter.
        adapter = new GalleryAdapter(MainActivity.this, getAssetFolderFiles(MainActivity.this, "songs"), new CreateAdapterListener());
        listView.setAdapter(adapter);
    }

    /**
     * Adds a MediaStore row for the copied file and makes it the system default for toneType's
     * slot. The three booleans set IS_RINGTONE, IS_NOTIFICATION and IS_ALARM on the row. The
     * dialog sets exactly the one that matches toneType: true,false,false with 1, and so on.
     */
    public void saveas(String songname, boolean caller, boolean notification, boolean alarm, int toneType) {
        // The file must already be in the app folder under this name. showToneOptions copies it
        // there before showing the dialog that leads here.
        String target = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + songname;
        File sourceLocation = new File(target);
        ContentValues values = new ContentValues();
        // DATA points the row at the file. The title, size and duration below are fixed values,
        // not read from the file.
        values.put(MediaStore.MediaColumns.DATA, sourceLocation.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "Song title");
        values.put(MediaStore.MediaColumns.SIZE, 215454);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, caller);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, notification);
        values.put(MediaStore.Audio.Media.IS_ALARM, alarm);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Log.i("TAG", "the absolute path of the file is :" + sourceLocation.getAbsolutePath());
        // Picks the internal or external audio table from the file's path, so the delete and the
        // insert hit the same table.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceLocation.getAbsolutePath());
        // Removes any earlier row for this path first. Setting the same song twice then leaves one
        // row, not two.
        this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{sourceLocation.getAbsolutePath()});
        Uri newUri = this.getContentResolver().insert(uri, values);
        System.out.println("uri==" + uri);
        Log.i("TAG", "the ringtone uri is :" + newUri);
        // insert returns null when the provider refuses the row. In that case no default is
        // changed.
        if (newUri == null) {
            Toast.makeText(this, "Could not set the tone", Toast.LENGTH_SHORT).show();
            return;
        }
        // toneType picks the default slot: 1 is ringtone, 2 is notification, and any other value is
        // alarm.
        if (toneType == 1) {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(this, "Set Ringtone Successfully", Toast.LENGTH_SHORT).show();
        } else if (toneType == 2) {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
            Toast.makeText(this, "Set Notification Tone Successfully", Toast.LENGTH_SHORT).show();
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
            Toast.makeText(this, "Set Alarm tone Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picker lists phone-number rows, so the result Uri names one number, not a whole contact.
     * The request code 2015 must match the check in onActivityResult.
     */
    private void chooseContactForRingtone(String songName) {
        this.contactSongName = songName;
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 2015);//2015 is the request code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and a cancelled pick, do nothing.
        if (requestCode == 2015) {
            if (resultCode == Activity.RESULT_OK) {
                //the selected contact
                Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                String contact = null;
                if (cursor.moveToFirst()) {
                    contact = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Log.e("conta", contact);
                }
                cursor.close();
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                // Same path showToneOptions copied the song to. The contact branch only runs if
                // that copy exists.
                File songFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + contactSongName);
                if (songFile.exists()) {
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath());
                    // Drops any existing media row for the file before inserting, as saveas does,
                    // so it never ends up with two rows.
                    resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{songFile.getAbsolutePath()});
                    // Turns the number back into a contact through PhoneLookup. Columns 0 and 1
                    // below are _ID and LOOKUP_KEY, in the order of this projection.
                    cursor = getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, contact), new String[]{PhoneLookup._ID, PhoneLookup.LOOKUP_KEY}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.moveToFirst();
                        // A lookup Uri built from both the id and the key still finds the contact
                        // if its row id changes.
                        Uri contactLookupUri = Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1));
                        values.put(MediaStore.MediaColumns.DATA, songFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, "Beautiful");
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        // The new media row is flagged as a ringtone only. Its Uri is what the
                        // contact will point at.
                        Uri newUri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath()), values);
                        if (newUri != null) {
                            String customRingtone = newUri.toString();
                            // CUSTOM_RINGTONE stores the new media Uri as a string on the contact.
                            // updatedRows is the count of contact rows updated, shown in the toast.
                            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, customRingtone);
                            Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, customRingtone);
                            int updatedRows = resolver.update(contactLookupUri, values, null, null);
                            Toast.makeText(MainActivity.this, "Updated : " + updatedRows, Toast.LENGTH_LONG).show();
                        }
                    }
                    // The contact query can return null. A non-null cursor is closed whether or
                    // not a match was found.
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "File does not exist", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks and writes only the bytes each read returned, since the final chunk is
     * usually partial. Both streams are closed here, even when the copy fails, so callers must
     * not reuse them. A failed read or write is thrown to the caller.
     */
    private static void copyAssetFiles(InputStream myInput, OutputStream myOutput) throws IOException {
        byte[] buffer = new byte[1024];

        int length;
        try {
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            myInput.close();
            myOutput.close();
        }
    }

    /**
     * Returns a File for the folder named after the app label at the root of external storage, or
     * null if building the path throws. The mkdirs result and any exception are ignored, so the
     * returned folder may not exist.
     */
    public static File create_appfolder(Context c) {
        File myNewFolder = null;
        try {
            myNewFolder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getAppName(c));
        } catch (Exception e) {
            return null;
        }

        try {
            if (!myNewFolder.exists()) {
                myNewFolder.mkdirs();
            }
        } catch (Exception e) {
        }
        return myNewFolder;
    }

    /**
     * Reads this package's label from PackageManager. If the package info lookup fails, it returns
     * "Unknown".
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            // After this, getAudioSessionId returns -1 until the next play request.
            stopPlaying();
        }
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        // ResumeAdapterListener.playOrPause makes this visible again on the next tap.
        mVisualizer.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVisualizer = findViewById(R.id.wave);
        adapter = new GalleryAdapter(MainActivity.this, getAssetFolderFiles(MainActivity.this, "songs"), new ResumeAdapterListener());
        listView.setAdapter(adapter);
    }

    /**
     * -1 means there is no player. playOrPause checks for it before handing an id to the
     * visualizer.
     */
    public int getAudioSessionId () {
        // Returns -1 for a missing player, since a real session id is never negative.
        if (player == null) {
            return -1;
        } else {
            return player.getAudioSessionId();
        }
    }

    /**
     * Stops, releases and drops the player, then frees the visualizer's capture. A released
     * MediaPlayer cannot be reused, which is why the field becomes null.
     */
    private void stopPlaying () {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (mVisualizer != null) {
            mVisualizer.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null && player.isPlaying()) {
            stopPlaying();
        } else if (player != null) {
            player.release();
        }
    }

    /**
     * Returns the file names under the given asset folder, or null if listing fails. playOrPause
     * re-lists "songs" and indexes by position, so it relies on this order matching the adapter's.
     */
    public ArrayList<String> getAssetFolderFiles(Context c, String path) {
        ArrayList<String> fileNames = new ArrayList<>();
        try {
            // An empty folder gives an empty list, not null.
            String files[] = c.getAssets().list(path);
            fileNames = new ArrayList<>(Arrays.asList(files));
        } catch (Exception e) {
            return null;
        }
        return fileNames;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            for (int i = 0; i < grantResults.length; i++) {
                Log.e("Pr", "" + permissions[i] + "  " + grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    finish();

                    return;
                }
            }

        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Lets the back icon in the layout act like the system back key.
     */
    class BackButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Copies each top-level asset entry into the app's own external files directory. A listing
     * failure copies nothing. A failed file is logged and skipped, and its streams are still
     * closed in finally.
     */
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                File outFile = new File(getExternalFilesDir(null), filename);
                out = new FileOutputStream(outFile);
                copyFile(in, out);
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Unlike copyAssetFiles, this neither flushes nor closes the streams. copyAssets closes them
     * itself.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Adapter callbacks for the adapter built in onCreate. status -1 pauses. Any other value
     * starts the song at songIndex from the beginning.
     */
    class CreateAdapterListener implements Playinterface {
        @Override
        public void playOrPause(final int songIndex, int status) {
            // Recorded for pauses too, so Util.CURRENT_POSITION always holds the last row tapped.
            Util.CURRENT_POSITION = songIndex;
            if (status == -1) {
                // Pausing keeps the player. A later play tap still goes to the else branch, which
                // throws it away, so playback restarts from the start instead of resuming.
                if (player != null) {
                    player.pause();
                }
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
                playState = 0;
            } else {
                // Releases the previous player first, so only one song plays at a time.
                stopPlaying();
                try {
                    player = new MediaPlayer();
                    // Util.CURRENT_POSITION was just set to songIndex, so this opens the song at
                    // that position in the "songs" listing.
                    AssetFileDescriptor afd = getAssets().openFd("songs/" + MainActivity.this.getAssetFolderFiles(MainActivity.this, "songs").get(Util.CURRENT_POSITION));
                    // An asset opened with openFd sits inside the package file, so MediaPlayer
                    // gets the start offset and length of that slice. openFd needs the asset to be
                    // stored uncompressed.
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor is closed once setDataSource returns. prepare and start do
                    // not use it.
                    afd.close();
                    // prepare is synchronous and runs on the UI thread until the asset is ready.
                    player.prepare();
                    player.start();
                    int audioSessionId = getAudioSessionId();
                    if (audioSessionId != -1) {
                        mVisualizer.setAudioSessionId(audioSessionId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                playState = 1;
            }
        }

        @Override
        public void showToneOptions(final String name) {
            try {
                in = assetFiles.open("songs/" + name);
                out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + name);
                copyAssetFiles(in, out);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "Could not copy " + name, Toast.LENGTH_LONG).show();
                return;
            }
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.sivraman_confirmation3);
        RelativeLayout call = dialog.findViewById(R.id.caller);
        RelativeLayout ring = dialog.findViewById(R.id.rings);
        RelativeLayout not = dialog.findViewById(R.id.notis);
        RelativeLayout alarm = dialog.findViewById(R.id.alarms);
        RelativeLayout contacts = dialog.findViewById(R.id.contacts);
        ImageView callerIcon = dialog.findViewById(R.id.callericon);
        ImageView ringtoneIcon = dialog.findViewById(R.id.ricon);
        ImageView notificationIcon = dialog.findViewById(R.id.nicon);
        ImageView alarmIcon = dialog.findViewById(R.id.aicon);
        ImageView contactIcon = dialog.findViewById(R.id.cicon);
        // Scales a 140-pixel icon from a 1080x1920 reference screen. On 720x1280, 140*720/1080 =
        // 93 wide and 140*1280/1920 = 93 high. Multiplying before dividing keeps integer division
        // from rounding to zero.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(140 * getResources().getDisplayMetrics().widthPixels / 1080, 140 * getResources().getDisplayMetrics().heightPixels / 1920);
        callerIcon.setLayoutParams(iconParams);
        ringtoneIcon.setLayoutParams(iconParams);
        notificationIcon.setLayoutParams(iconParams);
        alarmIcon.setLayoutParams(iconParams);
        contactIcon.setLayoutParams(iconParams);
        // Rows scale the same way: on 720x1280, 1050*720/1080 = 700 by 180*1280/1920 = 120. The
        // 45-pixel top margin is not scaled.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(1050 * getResources().getDisplayMetrics().widthPixels / 1080, 180 * getResources().getDisplayMetrics().heightPixels / 1920);
        rowParams.topMargin = 45;
        call.setLayoutParams(rowParams);
        ring.setLayoutParams(rowParams);
        not.setLayoutParams(rowParams);
        alarm.setLayoutParams(rowParams);
        contacts.setLayoutParams(rowParams);
        // This row stores 1 under key "b" in the private preferences file "a" and shows a short
        // toast. It does not call saveas or set any tone.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences sharedPreferences = getSharedPreferences("a", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("b", 1);
                editor.apply();
                Toast.makeText(MainActivity.this, "1111 dd", Toast.LENGTH_SHORT).show();
            }
        });
        ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags and toneType select the slot: 1 ringtone, 2 notification, 3 alarm.
                saveas(name, true, false, false, 1);
                dialog.dismiss();
            }
        });
        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveas(name, false, true, false, 2);
                dialog.dismiss();
            }
        });
        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveas(name, false, false, true, 3);
                dialog.dismiss();
            }
        });
        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the picker opens. The chosen name goes to
                // contactSongName for onActivityResult.
                dialog.dismiss();
                chooseContactForRingtone(name);
            }
        });
        dialog.show();
        }
    }

    /**
     * Listener for the adapter built in onResume. It matches CreateAdapterListener, except that it
     * shows the visualizer on every tap and uses a full-screen dialog theme.
     */
    class ResumeAdapterListener implements Playinterface {

        @Override
        public void playOrPause(final int songIndex, int status) {
            Util.CURRENT_POSITION = songIndex;
            // Shown for pauses as well as plays, undoing the GONE set in onPause.
            mVisualizer.setVisibility(View.VISIBLE);

            if (status == -1) {
                if (player != null) {
                    player.pause();
                }
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
                playState = 0;
            } else {
                stopPlaying();
                try {
                    player = new MediaPlayer();

                    // Indexes a new listing of "songs", so songIndex must match the order the
                    // adapter was built from.
                    AssetFileDescriptor afd = getAssets().openFd("songs/" + MainActivity.this.getAssetFolderFiles(MainActivity.this, "songs").get(Util.CURRENT_POSITION));
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    player.prepare();
                    player.start();

                    int audioSessionId = getAudioSessionId();
                    if (audioSessionId != -1) {
                        mVisualizer.setAudioSessionId(audioSessionId);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                playState = 1;
            }

        }

        @Override
        public void showToneOptions(final String name) {
            // This dialog uses a full-screen no-title theme. The copy below still runs before
            // show, so the options find the file; if the copy fails they are not shown.
            final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.sivraman_confirmation3);
        RelativeLayout call = dialog.findViewById(R.id.caller);
        RelativeLayout ring = dialog.findViewById(R.id.rings);
        RelativeLayout not = dialog.findViewById(R.id.notis);
        RelativeLayout alarm = dialog.findViewById(R.id.alarms);
        RelativeLayout contacts = dialog.findViewById(R.id.contacts);

        ImageView callerIcon = dialog.findViewById(R.id.callericon);
        ImageView ringtoneIcon = dialog.findViewById(R.id.ricon);
        ImageView notificationIcon = dialog.findViewById(R.id.nicon);
        ImageView alarmIcon = dialog.findViewById(R.id.aicon);
        ImageView contactIcon = dialog.findViewById(R.id.cicon);
        // Same 1080x1920 scaling as in CreateAdapterListener.showToneOptions.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(140 * getResources().getDisplayMetrics().widthPixels / 1080, 140 * getResources().getDisplayMetrics().heightPixels / 1920);
        callerIcon.setLayoutParams(iconParams);
        ringtoneIcon.setLayoutParams(iconParams);
        notificationIcon.setLayoutParams(iconParams);
        alarmIcon.setLayoutParams(iconParams);
        contactIcon.setLayoutParams(iconParams);

        // Same row scaling as the first dialog: on 720x1280 a row is 700 by 120 pixels.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(1050 * getResources().getDisplayMetrics().widthPixels / 1080, 180 * getResources().getDisplayMetrics().heightPixels / 1920);
        rowParams.topMargin = 45;
        call.setLayoutParams(rowParams);
        ring.setLayoutParams(rowParams);
        not.setLayoutParams(rowParams);
        alarm.setLayoutParams(rowParams);
        contacts.setLayoutParams(rowParams);
        // The copy runs after the layout is built but before any listener is attached. On failure
        // the method returns and the built dialog is dropped without being shown.
        try {
            in = assetFiles.open("songs/" + name);
            out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + name);
            copyAssetFiles(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Could not copy " + name, Toast.LENGTH_LONG).show();
            return;
        }
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences sharedPreferences = getSharedPreferences("a", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("b", 1);
                editor.apply();
                Toast.makeText(MainActivity.this, "1111 dd", Toast.LENGTH_SHORT).show();
            }
        });
        ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveas(name, true, false, false, 1);
                dialog.dismiss();
            }
        });
        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveas(name, false, true, false, 2);
                dialog.dismiss();
            }
        });
        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveas(name, false, false, true, 3);
                dialog.dismiss();
            }
        });
        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chooseContactForRingtone(name);
            }
        });
        dialog.show();
        }
    }

    /**
     * Copies one bundled song to the root of external storage, not the app folder, and toasts the
     * path. Failures are printed with no toast. It needs the static context from onCreate.
     */
    public static void saveAssetSong(String songname) {
        AssetManager assets = context.getAssets();


        AssetFileDescriptor fd = null;
        try {
            fd = assets.openFd("songs/" + songname);
            // Copy the bundled song to the root of external storage
            File toFile = new File(Environment.getExternalStorageDirectory() + File.separator +
                    songname);
            // createNewFile leaves an existing file alone. The FileOutputStream in copyFdToFile
            // then truncates it, so an older copy is overwritten.
            toFile.createNewFile();
            copyFdToFile(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength(), toFile);
            fd.close();
            Toast.makeText(context, "File Saved at : " + toFile, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Transfers length bytes from offset, where openFd puts the asset inside the package file. Both
     * channels are closed in finally, even when the transfer throws.
     */
    public static void copyFdToFile(FileDescriptor src, long offset, long length, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            // The source offset is absolute within the package file. The source channel's own
            // position is not used.
            inChannel.transferTo(offset, length, outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }
}
