/*
 * Decodes a sample audio asset in the background to learn the decoder's output buffer size, then
 * stores in default preferences whether that size is about twice an expected buffer size.
 * doInBackground stops once one positive size repeats, and onPostExecute, on the UI thread, writes
 * the flag only when such a size was found.
 */
package com.privifen.thinkboard.thinkboardplayer.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privifen.thinkboard.thinkboardplayer.R;
import com.privifen.thinkboard.thinkboardplayer.sonic.AudioDecoder;
import com.privifen.thinkboard.thinkboardplayer.sonic.MediaCodecAudioDecoder;

import java.io.IOException;

public class SamsungGalaxyTask extends AsyncTask<Void, Void, Boolean> {

    private AssetFileDescriptor sampleFile;
    private Context ct;
    private SharedPreferences preferences;
    private int buffSize;
    private int correctBuffer;

    public SamsungGalaxyTask(Context callContext, AssetFileDescriptor assetFileDescriptor, int correctBuffer) {
        ct = callContext;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(callContext);
        this.sampleFile = assetFileDescriptor;
        this.correctBuffer = correctBuffer;
        buffSize = 0;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            AudioDecoder decoder = new MediaCodecAudioDecoder(sampleFile);
            // Starts at 1 with buffSize 0, so the first positive size always resets the run and
            // two more equal sizes finish it; sizes of zero or less are skipped without breaking
            // the run.
            int sameCount = 1;
            do {
                decoder.decodeChunk();
                int newBuffSize = decoder.getBufferInfoSize();
                if (newBuffSize > 0) {
                    if (newBuffSize == buffSize) {
                        // 같은 버퍼 크기가 3번 연속 나오면 확정
                        if (++sameCount >= 3) {
                            return true;
                        }
                    } else {
                        buffSize = newBuffSize;
                        sameCount = 1;
                    }
                }
            } while (!decoder.sawOutputEOS());
            // Reaching end of stream without a stable size reports failure, leaving the preference
            // unchanged.
            return false;

        } catch (IOException e) {
            Log.d("ReadFail", "あぁ…やっぱり今回もダメだったよ");
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            Log.d("buffSize", String.valueOf(buffSize));
            SharedPreferences.Editor mEditor = preferences.edit();
            // For example, correctBuffer 4096 gives tolerance 204 and accepts sizes from 7988 to
            // 8396.
            int tolerance = (int) (correctBuffer * 0.05);//허용오차 5퍼센트
            if (buffSize >= correctBuffer * 2 - tolerance && buffSize <= correctBuffer * 2 + tolerance) {//기준 버퍼의 2배 근처인지 확인
                mEditor.putBoolean(ct.getString(R.string.key_galaxyenvision), true);
            } else {
                mEditor.putBoolean(ct.getString(R.string.key_galaxyenvision), false);
            }
            mEditor.commit();
        }
    }
}
