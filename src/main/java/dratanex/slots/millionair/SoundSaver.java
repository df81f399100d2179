/*
 * Handles a Parse data callback for an atlas's sound archive. It saves the bytes as a private .zip
 * named from the atlas number and unzips it from that file's path. It then starts the PNG step
 * with Slots.downloadPng. A fetch error, a write failure or an exception from unzip all end in
 * Slots.downloadError.
 */
package dratanex.slots.millionair;

import android.content.Context;
import android.util.Log;

import com.parse.GetDataCallback;
import com.parse.ParseException;

import java.io.FileOutputStream;

class SoundSaver implements GetDataCallback {
    final Slots slots;

    SoundSaver(final Slots slots) {
        this.slots = slots;
    }

    public void done(final byte[] buf, final ParseException ex) {
        if (ex == null) {
            Log.i("SLOTS DOWNLOAD::", "FILE SOUND");
            try {
                final String FILENAME = Slots.numberToName(this.slots.download_atlas_number).concat(".zip");
                final FileOutputStream openFileOutput = this.slots.openFileOutput(FILENAME, Context.MODE_PRIVATE);
                openFileOutput.write(buf);
                openFileOutput.close();
                // unzip needs a file path, so getFileStreamPath resolves the file just written in
                // the app's files directory.
                this.slots.unzip(this.slots.getBaseContext().getFileStreamPath(FILENAME).getPath(), "");
                // The PNG step starts only after unzip returns without throwing.
                this.slots.downloadPng();
            }
            catch (Exception ex2) {
                Log.e("JAVA_DEBUGGING", "Exception while creating save file!");
                ex2.printStackTrace();
                this.slots.downloadError();
            }
        }
        else {
            this.slots.downloadError();
        }
    }
}
