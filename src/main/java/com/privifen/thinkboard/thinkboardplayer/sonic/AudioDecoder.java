package com.privifen.thinkboard.thinkboardplayer.sonic;

import java.io.IOException;

/**
 * Chunked audio decoder that tracks end of stream, so one source can be replayed after resetEOS.
 */
public interface AudioDecoder {
  /**
   * Decodes a chunk of audio from a source.
   *
   * @return a byte[] containing audio that was decoded.
   */
  byte[] decodeChunk();

  int getBufferInfoSize();

  /**
   * Adjusts playback.
   *
   * @param sampleTime target time
   */
  void seek(long sampleTime);

  void close();

  boolean sawOutputEOS();

  void resetEOS();

  long getCurrentTime();

  int getChannels() throws IOException;
  int getSamplingRate() throws IOException;
  long getDuration();
}
