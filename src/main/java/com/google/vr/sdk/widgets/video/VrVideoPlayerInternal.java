package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.vr.jump.preview.model.SphericalMetadataMP4;
import com.google.vr.sdk.widgets.video.exoplayer.ExtractorRendererBuilder;
import com.google.vr.sdk.widgets.video.exoplayer.HlsRendererBuilder;
import com.google.vr.sdk.widgets.video.exoplayer.RendererBuilder;
import com.google.vr.sdk.widgets.video.nano.SphericalMetadataOuterClass.SphericalMetadata;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** VrVideoPlayer internal class */
class VrVideoPlayerInternal implements RendererBuilder.Listener {
  private static final String TAG = VrVideoPlayerInternal.class.getSimpleName();
  private static final boolean DEBUG = false;
  private static final int MAX_NUM_RENDERERS = 3;

  protected boolean isLooping;
  protected ExoPlayer player;
  private TrackRenderer[] videoRenderers = new TrackRenderer[] {};

  private Context context;
  private SphericalMetadata metadata;
  private VrVideoEventListener eventListener;
  private VideoTexture[] videoTextures = new VideoTexture[] {};
  private VideoTexturesListener videoTexturesListener;

  private boolean isPreparing = false;
  private MediaCodecAudioTrackRenderer audioRenderer;
  private float volume = 1.0f;

  protected VrVideoPlayerInternal() {
  }

  public VrVideoPlayerInternal(Context context) {
    init(context);
  }

  protected void init(Context context) {
    this.context = context;

    player = ExoPlayer.Factory.newInstance(MAX_NUM_RENDERERS, 0, 0);
    player.addListener(new VideoLooperListener());
    player.setPlayWhenReady(true);
  }

  private void loadVideoIntoPlayer(Uri[] uris, VrVideoView.Options options) {
    if (options == null) {
      options = new VrVideoView.Options();
    } else {
      options.validate();
    }

    // With audio in slot 0 and MAX_NUM_RENDERERS of 3, at most two video streams fit; extra
    // streams are refused here rather than overflowing the renderer array later.
    if (uris.length > 2) {
      Log.e(TAG, "Try to load more streams than we support. Maximum is 2");
      return;
    }

    RendererBuilder builder;
    if (options.inputFormat == VrVideoView.Options.FORMAT_HLS) {
      if (uris.length > 1) {
        Log.w(TAG, "Only first Uri will be used with HLS format.");
      }
      // HLS uses only the first Uri, even when a second one was passed.
      builder = new HlsRendererBuilder(context, uris[0]);
    } else {
      builder = new ExtractorRendererBuilder(context, uris);
    }
    // Rendering setup finishes through onRenderersReady or onRenderersError on this listener.
    builder.buildRenderers(this);
  }

  @SuppressWarnings("nullness")
  @Override
  public synchronized void onRenderersReady(MediaCodecAudioTrackRenderer audioRenderer,
      TrackRenderer[] videoRenderers) {
    this.audioRenderer = audioRenderer;
    // Copy into a field array sized to the new set so later calls see exactly these renderers, not
    // the caller's array.
    this.videoRenderers = new TrackRenderer[videoRenderers.length];
    System.arraycopy(videoRenderers, 0, this.videoRenderers, 0, videoRenderers.length);
    // Create a TrackRenderer[MAX_NUM_RENDERERS] in which audioRenderer is at index 0,
    // and slots without a video renderer are filled with DummyTrackRenderer.
    TrackRenderer[] allRenderers = new TrackRenderer[MAX_NUM_RENDERERS];
    allRenderers[0] = audioRenderer;
    // Video renderers fill indexes 1 onward, so with one video stream index 2 becomes a
    // DummyTrackRenderer; more than 2 video renderers would overflow the 3-slot array.
    System.arraycopy(videoRenderers, 0, allRenderers, 1, videoRenderers.length);
    for (int i = videoRenderers.length + 1; i < MAX_NUM_RENDERERS; i++) {
      allRenderers[i] = new DummyTrackRenderer();
    }
    player.prepare(allRenderers);

    videoTextures = new VideoTexture[videoRenderers.length];
    for (int i = 0; i < videoRenderers.length; ++i) {
      videoTextures[i] = new VideoTexture();
    }
    // Only the first texture gets a frame notifier, so onNewFrame fires once per frame of stream
    // 0, not once per stream.
    videoTextures[0].setFrameNotifier(new NewFrameNotifier());

    // The listener is told only after player.prepare and texture creation, so bindTexture called
    // from it finds textures to bind.
    if (videoTexturesListener != null) {
      videoTexturesListener.onVideoTexturesReady();
    }
    // Reapply the stored volume because setVolume may have run before the audio renderer existed,
    // when it only saved the value.
    applyVolumeToAudioRenderer();
  }

  @Override
  public void onRenderersError(String errorMessage) {
    Log.e(TAG, this.hashCode() + ".onRenderersError " + errorMessage);
    if (eventListener != null) {
      eventListener.onLoadError(errorMessage);
    }
  }

  /**
   * Sets an instance of {@link VrVideoEventListener}.
   */
  public void setEventListener(VrVideoEventListener eventListener) {
    this.eventListener = eventListener;
  }

  /**
   * In order for the video to be properly displayed in VR such as Cardboard, we must first extract
   * any metadata from the video, which requires reading  it from application asset accordingly.
   */
  public void openAsset(String[] assetFileNames, VrVideoView.Options options)
      throws IOException {
    // With options present, metadata comes from options.inputType and the file is not read;
    // without them it is parsed from the first asset only.
    metadata = new SphericalMetadata();
    if (options != null) {
      metadata = createMetadataFromOptions(options);
    } else {
      InputStream videoInputStream = context.getAssets().open(assetFileNames[0]);
      metadata = parseMetadataFromVideoInputStream(videoInputStream);
    }

    Uri[] assetUris = new Uri[assetFileNames.length];
    for (int i = 0; i < assetFileNames.length; ++i) {
      String url = "file:///android_asset/" + assetFileNames[i];
      assetUris[i] = Uri.parse(url);
    }
    loadVideoIntoPlayer(assetUris, options);
  }

  /**
   * In order for the video to be properly displayed in VR such as Cardboard, we must first extract
   * any metadata from the video, which requires reading the content of the video from the file
   * directly.
   */
  public void openUri(Uri[] uris, VrVideoView.Options options)
      throws IOException {
    metadata = new SphericalMetadata();
    if (options != null) {
      metadata = createMetadataFromOptions(options);
    } else {
      final String scheme = uris[0].getScheme();
      // Metadata is read only from local files; for http and https it stays an empty
      // SphericalMetadata.
      if (scheme == null || !scheme.startsWith("http")) {
        InputStream videoInputStream = new FileInputStream(uris[0].getPath());
        metadata = parseMetadataFromVideoInputStream(videoInputStream);
      }
    }
    loadVideoIntoPlayer(uris, options);
  }
  /**
   * @return {@link SphericalMetadata} that was extracted from the video.
   */
  public SphericalMetadata getMetadata() {
    return metadata;
  }

  /**
   * Returns the metadata serialized to bytes.
   */
  public byte[] getMetadataBytes() {
    return SphericalMetadata.toByteArray(metadata);
  }

  /**
   * Sets up an Android SurfaceTexture for each {@link VideoTexture} and hands it to the matching
   * video renderer.
   *
   * @return The texture ids of the video textures.
   * @throws IllegalStateException If the OpenXXX() methods has not been called, that is
   *     {@link #loadVideoIntoPlayer(Uri[], VrVideoView.Options)} has not been called successfully.
   */
  public synchronized int[] bindTexture() {
    // An empty array means onRenderersReady has not run yet for any open call.
    if (videoTextures.length == 0) {
      throw new IllegalStateException("openXXX() should be called successfully first.");
    }

    int[] textureNames = new int[videoTextures.length];
    for (int i = 0; i < videoTextures.length; ++i) {
      VideoTexture videoTexture = videoTextures[i];
      // Textures already set are reused, so calling this again after a rebind only reattaches
      // surfaces.
      if (!videoTexture.getIsTextureSet()) {
        videoTexture.init();
      }
      // Send a message directly to the individual renderer to set its output surface
      // (message type 1).
      player.sendMessage(videoRenderers[i], 1, new Surface(
          videoTexture.getSurfaceTexture()));

      // Seek just past the current position.
      player.seekTo(player.getCurrentPosition() + 1);

      textureNames[i] = videoTexture.getTextureId();
    }
    return textureNames;
  }

  /**
   * Updates every set video texture. Returns true only if there are textures and all of them are
   * set.
   */
  public synchronized boolean prepareFrame() {
    // Starting false for an empty array means no textures never counts as ready.
    boolean isFrameReady = videoTextures.length > 0;
    for (VideoTexture videoTexture : videoTextures) {
      if (videoTexture.getIsTextureSet()) {
        videoTexture.updateTexture();
      } else {
        isFrameReady = false;
      }
    }
    return isFrameReady;
  }

  public synchronized void onViewDetach() {
    for (int i = 0; i < videoRenderers.length; ++i) {
      // Detach the surface from the renderer.
      player.blockingSendMessage(videoRenderers[i], 1, null);
      videoTextures[i].release();
    }
  }

  public synchronized void shutdown() {
    player.stop();
    player.release();
    // Textures are released after the player stops so no renderer is still drawing into them.
    for (VideoTexture videoTexture : videoTextures) {
      videoTexture.release();
    }
  }

  public synchronized long getCurrentPositionMs() {
    return player.getCurrentPosition();
  }

  public ExoPlayer getExoPlayer() {
    return player;
  }

  public void setVideoTexturesListener(VideoTexturesListener listener) {
    this.videoTexturesListener = listener;
  }

  public synchronized void setVolume(float volume) {
    this.volume = volume;
    applyVolumeToAudioRenderer();
  }

  private void applyVolumeToAudioRenderer() {
    if (audioRenderer != null) {
      // Message type 1 sent to the audio renderer carries the volume as a float.
      player.sendMessage(audioRenderer, 1, volume);
    }
  }

  private static SphericalMetadata createMetadataFromOptions(VrVideoView.Options options) {
    SphericalMetadata metadata = new SphericalMetadata();
    // inputType 1 and 2 map directly onto frameLayoutMode 1 and 2; any other value throws before
    // anything is loaded.
    switch (options.inputType) {
      case VrVideoView.Options.TYPE_MONO:
        metadata.frameLayoutMode = 1;
        break;
      case VrVideoView.Options.TYPE_STEREO_OVER_UNDER:
        metadata.frameLayoutMode = 2;
        break;
      default:
        throw new IllegalArgumentException("Unexpected options.inputType " + options.inputType);
    }
    return metadata;
  }

  private static SphericalMetadata parseMetadataFromVideoInputStream(InputStream videoInputStream)
      throws IOException {
    SphericalMetadata metadata = new SphericalMetadata();
    // The stream is closed whether extract and parse succeed or throw.
    try {
      String inputString = SphericalMetadataMP4.extract(videoInputStream);
      metadata = SphericalMetadataParser.parse(inputString);
    } finally {
      videoInputStream.close();
    }
    return metadata;
  }

  /** Posts new-frame callbacks to the main thread. */
  class NewFrameNotifier implements Runnable {
    private Handler mainHandler;

    NewFrameNotifier() {
      mainHandler = new Handler(Looper.getMainLooper());
    }

    public void onNewFrame() {
      // Posting this runnable sends frame callbacks to the main thread whatever thread reports the
      // frame.
      mainHandler.post(this);
    }

    @Override
    public void run() {
      if (eventListener != null) {
        eventListener.onNewFrame();
      }
    }
  }

  /**
   * Listener for all VrVideoPlayer related events.
   */
  private class VideoLooperListener implements ExoPlayer.Listener {

    /**
     * {@link ExoPlayer.Listener} implementation
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
      Log.e(TAG, this.hashCode() + ".onPlayerError", error);
      if (eventListener != null) {
        eventListener.onLoadError(error.getMessage());
      }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      // Playback states: 2 preparing, 4 ready, 5 ended.
      if (playbackState == ExoPlayer.STATE_PREPARING) {
        isPreparing = true;
      } else if (playbackState == ExoPlayer.STATE_READY) {
        if (isPreparing && eventListener != null) {
          isPreparing = false;
          eventListener.onLoadSuccess();
        }
      } else if (playWhenReady && playbackState == 5) {
        if (eventListener != null) {
          eventListener.onCompletion();
        }
        if (isLooping) {
          // Restart playback from the beginning.
          synchronized (VrVideoPlayerInternal.this) {
            player.seekTo(0);
          }
        }
      }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
      // Do nothing.
    }
  }

  /**
   * Used to notify the caller that all video textures for the current video have been set and
   * initialized.
   */
  public interface VideoTexturesListener {

    void onVideoTexturesReady();
  }
}
