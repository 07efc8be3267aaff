package com.privifen.thinkboard.thinkboardplayer.sonic;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;

/**
 * SonicPlayer - AudioTrack and Sonic implementation
 * 파일 재생위해서 생성되고 내부에서 sonic, auduotrack, mediacodec audiodecoder를 관리하는 객체
 * 쓰레드( from runnable)로 동작하면서 mediaplayer 객체와 동일하게 외부에 재생 기능을 제어하는 몇가지 함수를 지니고 잇다.
 */

public class SonicPlayer implements Runnable {

  private volatile AudioDecoder auDecoder;
  private Sonic sonic;
  /**
   * Each SonicPlayer has its own track, which it releases and nulls when it finishes.
   */
  private AudioTrack audioTrack;
  /** A mono track written to a stereo output: each sample goes to both channels. */
  private boolean monoToStereo;

  private volatile boolean paused;
  private volatile boolean finished;
  private Object pauseLock;
  private Object trackLock;
  private Object decodeLock;
  private OnProgressListener playbackListener;
  private Handler uiHandle;
  private int auID;

  public long getDuration() {
    return auDecoder.getDuration();
  }

  public long getCurrentTime() {
    return auDecoder.getCurrentTime();
  }
  public float getSpeed(){
    return sonic.getSpeed();
  }
  public float getPitch(){
    return sonic.getPitch();
  }

  public float getRate(){
    return sonic.getRate();
  }
  public boolean isInitialized() {
    return audioTrack.getState() == AudioTrack.STATE_INITIALIZED;
  }
  public  boolean isFinished(){return finished;}

  public int getPlayState() {
    return audioTrack.getPlayState();
  }

  public boolean isPlayed() {
    return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
  }

  public boolean isPaused() {
    return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
  }

  public int getBuffSize(){
    return auDecoder.getBufferInfoSize();
  }

  public interface OnProgressListener {
    /**
     * Reports the progress of the playback.
     *
     * @param progress a value between 0 and 1.
     */
    void onProgressChanged(int id, double progress, long current);

    /**
     * 재생이 끝난 시점
     */
    void onTrackEnd(int id);
  }

  public void setProgressListener(OnProgressListener listener) {
    playbackListener = listener;
  }

  /**
   * 객체 생성 - 컨트롤을 위한 audioTrack, sonic, mediaCodec의 객체를 생성해야한다.
   *
   * @throws IOException if file read fails.
   */
  public SonicPlayer(String url, int unused, float speed, float pitch, float rate, boolean stereo) throws IOException, SonicPlayerException {
    // The decoder relies on MediaCodec, which needs API 16 or later.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      throw new SonicPlayerException("SDK Version Lower");
    }


    pauseLock = new Object();
    trackLock = new Object();
    decodeLock = new Object();
    // Playback starts paused, so run() blocks in pauseWait until play() is called.
    paused = true;
    finished = false;

    // The Handler binds to the constructing thread's looper, so listener callbacks run there. The
    // constructor must be called on a looper thread.
    uiHandle = new Handler();

    auDecoder = new MediaCodecAudioDecoder(url);
    try {
      initAudioSetting(speed, pitch, rate, stereo);
    } catch (IOException | SonicPlayerException e) {
      auDecoder.close();
      throw e;
    }
  }


  private void initAudioSetting(float speed, float pitch, float rate, boolean stereo) throws IOException, SonicPlayerException {
    int channels = auDecoder.getChannels();
    int sampleRate = auDecoder.getSamplingRate();

    int pcmOutChannel = AudioFormat.CHANNEL_OUT_MONO;
    switch (channels) {
      case 2:
        pcmOutChannel = AudioFormat.CHANNEL_OUT_STEREO;
        break;
      case 1:
        // A mono track can be output as stereo; Sonic is still set up for the decoder's channel
        // count, and processChunk writes each sample to both channels.
        monoToStereo = stereo;
        if (stereo) pcmOutChannel = AudioFormat.CHANNEL_OUT_STEREO;
        else pcmOutChannel = AudioFormat.CHANNEL_OUT_MONO;
        break;
      default:
        throw new SonicPlayerException("Channel Out Exception");
    }

    sonic = new Sonic(sampleRate, channels);// Sonic is the constructor from Sonic.java.
    sonic.setSpeed(speed);
    sonic.setPitch(pitch);
    sonic.setRate(rate);
    int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
        pcmOutChannel,
        AudioFormat.ENCODING_PCM_16BIT);
    Log.d("minBuff", String.valueOf(bufferSize));
    // Twice the minimum buffer gives headroom against underruns while Sonic processes a chunk.
    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
        sampleRate,
        pcmOutChannel,
        AudioFormat.ENCODING_PCM_16BIT,
        bufferSize * 2,
        AudioTrack.MODE_STREAM);
  }

  /**
   * Runs playback.
   */
  @Override
  public void run() {
    try {
      // After each end of stream, the track end is reported and the decoder reset, so playback
      // loops until stop() sets finished.
      while (!finished) {
        duringPlayback();
        if (playbackListener != null && !finished) {
          uiHandle.post(new Runnable() {
            @Override
            public void run() {
              playbackListener.onTrackEnd(SonicPlayer.this.auID);
            }
          });
        }
        synchronized (decodeLock) {
          auDecoder.resetEOS();
        }
      }
    } catch (SonicPlayerException e) {
      e.printStackTrace();
    } finally {
      // Cleanup runs whatever the exit path, and the track and decoder are nulled under their
      // locks, so any later getter or control call will throw.
      finished = true;
      sonic.finalize();

      synchronized (trackLock) {
        audioTrack.pause();
        audioTrack.flush();
        audioTrack.release();
        audioTrack = null;/*할당 헤제*/
      }
      synchronized (decodeLock) {
        auDecoder.close();
        auDecoder = null;/*할당 헤제*/
      }
    }
  }

  /**
   * 그 외 playstate와 무관하게 돌아가는 sonic 관리자(메인루틴 + sub1 - 컨트롤 프로세스를 끊지않고 지속적으로**)
   */
  private void duringPlayback() throws SonicPlayerException {
    // The decoded buffer is reused as the output buffer for Sonic, so each write is limited to the
    // length of that chunk.
    byte[] buffer = null;/*별도의 버퍼를 할당하지않고 여기서 대응*/
    while (true) {
      pauseWait();/* Tells the thread to pause if needed. 일시정지의 경우 여기서 계속 돈다.*/
      if (finished) {
        break;
      }
      synchronized (decodeLock) {
        buffer = auDecoder.decodeChunk();
      }
      sendProgressUpdate();
      processChunk(buffer, true);/*딱히 반환할 일이 없다 그냥 함수처럼 돌리기만하자*/
      if (auDecoder.sawOutputEOS()) {
        break;
      }
    }
    sonic.flush();
    // Drains what Sonic still holds after flush, using the last chunk's buffer. If that buffer is
    // null, nothing is drained.
    while (true) {
      if (finished) {
        break;
      }
      if (processChunk(buffer, false) <= 0) {
        break;
      }
    }/*마지막fulsuh작업*/
  }

  private void sendProgressUpdate() {
    if (playbackListener != null) {
      uiHandle.post(new Runnable() {
        @Override
        public void run() {
          if (!finished) {
            long current = auDecoder.getCurrentTime();
            long duration = auDecoder.getDuration();
            // Progress is 0 when current is 0. Otherwise it divides by duration, so a zero
            // duration gives infinity.
            double progress = (double)current == 0 ? 0 : (double)current / (double) duration;/*이게 결국 MediaPlayer Progress update와 같은 역할*/
            playbackListener.onProgressChanged(SonicPlayer.this.auID, progress, current);
          }
        }
      });
    }
  }


  /**
   * 버퍼를 sonic에 넣고(keepBuffer일 때) 처리된 데이터를 받아 audioTrack에 쓴다.
   *
   * @param keepBuffer tells whether the buffer should be put into sonic first.
   * @return number of bytes written to the audio track.
   * @throws SonicPlayerException
   */
  private int processChunk(byte[] buffer, boolean keepBuffer) throws SonicPlayerException {
    int numSamplesRead = 0;
    if (buffer != null) {
      if (keepBuffer) sonic.putBytes(buffer, buffer.length);
      int sonoicBufferSize = buffer.length;
      // receiveBytes can return fewer bytes than were put in, or more, up to the buffer length,
      // depending on speed and rate, so it is read until Sonic holds no more.
      int availableBytes;
      while ((availableBytes = sonic.receiveBytes(buffer, sonoicBufferSize)) > 0) {
        synchronized (trackLock) {
          if (monoToStereo) {
            byte[] stereo = new byte[availableBytes * 2];
            for (int i = 0; i + 1 < availableBytes; i += 2) {
              stereo[i * 2] = stereo[i * 2 + 2] = buffer[i];
              stereo[i * 2 + 1] = stereo[i * 2 + 3] = buffer[i + 1];
            }
            audioTrack.write(stereo, 0, stereo.length);
          } else audioTrack.write(buffer, 0, availableBytes);
        }
        numSamplesRead += availableBytes;
      }

    }
    return numSamplesRead;
  }

  /**
   * Seeks to time specified.
   *
   * @param time target time.
   */
  public void seekTo(long time) throws SonicPlayerException {
    long duration = auDecoder.getDuration();
    // Seek times outside 0 to duration are rejected before reaching the decoder.
    if (time >= 0 && time <= duration) {
      synchronized (decodeLock) {
        auDecoder.seek(time);
      }
    } else {
      throw new SonicPlayerException(time + " Not a valid seek time.");
    }
  }

  public void play() {
    synchronized (pauseLock) {
      synchronized (trackLock) {
        audioTrack.play();
      }
      paused = false;
      // Clearing finished lets play() undo a stop() that has not yet reached the run loop's exit.
      finished = false;
      pauseLock.notifyAll();
    }
  }

  public void pause() {
    synchronized (pauseLock) {
      synchronized (trackLock) {
        audioTrack.pause();
      }
      paused = true;
    }
  }

  public void stop() {
    // A paused playback thread is woken, after finished is set, so it can see finished and exit.
    // Otherwise stop() would leave it waiting forever.
    finished = true;
    if (paused) {
      synchronized (pauseLock) {
        paused = false;
        pauseLock.notifyAll();
      }
    }

  }

  private void pauseWait() {/*일시정지 상태인 동안 대기*/
    synchronized (pauseLock) {
      while (paused) {
        try {
          // Interrupts are swallowed and the wait repeats, so only play() or stop() can release a
          // paused thread.
          pauseLock.wait();
        } catch (InterruptedException e) {
        }
      }
    }
  }

  public void setSpeed(float speed) {
    sonic.setSpeed(speed);
  }

  public void setPitch(float pitch) {
    sonic.setPitch(pitch);
  }

  public void setRate(float rate) {
    sonic.setRate(rate);
  }
  public void setVolume(float volume, float volume2) {
    synchronized (trackLock) {
      audioTrack.setStereoVolume(volume, volume2);
    }
  }
}
