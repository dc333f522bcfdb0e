/*
 * Plays short sounds from resource ids through a SoundPool that is created and filled only when
 * needed. playResourceSound pushes the id into a subject unless sound is turned off; the pipeline
 * set up in onInitializationFinished then, on a worker thread, creates the pool if needed, loads
 * the sample once and caches its id, and plays it. Ids pushed before onInitializationFinished have
 * no subscriber and are dropped. onDestroy stops the pipeline and releases the pool. The sound
 * on/off setting lives in preferences.
 */
package app.games;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jalbenor.dictionary.bean.BaseBean;
import com.jalbenor.dictionary.util.ErrorLoggingObserver;
import com.stanfy.enroscar.beans.BeansContainer;
import com.stanfy.enroscar.beans.EnroscarBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

@EnroscarBean(value = SoundManager.BEAN_NAME, contextDependent = true)
public class SoundManager extends BaseBean {

  /** Bean name. */
  public static final String BEAN_NAME = "SoundManager";

  private static final String PREF_SOUND_ENABLED = "sound.enabled";

  private static final int MAX_STREAMS = 2;

  public SoundManager(Context context) {
    super(context);
  }

  /** Low level sound pool. */
  private SoundPool soundPool;
  /** Opened sound ref. */
  private final Map<Integer, Integer> soundMap = new HashMap<>();

  private final PublishSubject<Integer> playSubject = PublishSubject.create();

  private Subscription subscription;

  /**
   * Destroy current sound pool instance.
   */
  private synchronized void destroySoundPool() {
    // Nulling the field after release makes the next play request create a new pool.
    if (soundPool != null) {
      soundPool.release();
      soundPool = null;
    }
  }

  /** Dispatch play call. */
  public static void dispatchPlay(SoundManager soundManager, Integer value) {
    soundManager.playSound(value);
  }

  /**
   * Initialize sound pool. Can be called only from worker thread.
   */
  private synchronized void initSoundPool() {
    Timber.d("Initialize sound pool in thread: %s", Thread.currentThread().getName());
    // Repeated calls keep the existing pool, so racing requests build only one.
    if (soundPool != null) {
      Timber.d("Initialize sound pool: already exist.");
      return;
    }

    final SoundPool.Builder builder = new SoundPool.Builder();
    builder.setMaxStreams(MAX_STREAMS);
    final AudioAttributes attributes = new AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
        .build();
    builder.setAudioAttributes(attributes);

    soundPool = builder.build();
  }

  /**
   * @return Initialization observable.
   */
  private Observable<SoundPool> initSoundPoolObservable() {
    return Observable.<SoundPool>create(pool -> {
      Timber.d("Initialize sound pool with observable");
      initSoundPool();
      pool.onNext(soundPool);
      pool.onCompleted();
    });
  }

  /**
   * Load resource sound.
   * Can be called only from worker thread.
   * @param resId resource id
   */
  private synchronized int loadSound(final int resId) {
    Timber.d("Load sound: " + resId + " in thread: " + Thread.currentThread().getName());

    final CountDownLatch latch = new CountDownLatch(1);

    // A pool holds one load listener at a time. The method is synchronized for that reason, so only
    // this sample is loading, and the listener clears itself once it arrives.
    final SoundPool.OnLoadCompleteListener listener = new SoundPool.OnLoadCompleteListener() {
      @Override
      public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Timber.d("Sound loaded: %s", sampleId);
        soundMap.put(resId, sampleId);
        soundPool.setOnLoadCompleteListener(null);
        latch.countDown();
      }
    };
    soundPool.setOnLoadCompleteListener(listener);

    final int soundId = soundPool.load(getContext(), resId, 1);
    Timber.d("Wait until sound loaded: %s", soundId);
    try {
      // An interrupt ends the wait early, and the id is then read from the map without waiting
      // further.
      latch.await();
    } catch (InterruptedException e) {
      Timber.e(e);
    }

    return soundMap.get(resId);
  }

  private Observable<Integer> loadSoundObservable(final int resId) {
    // Runs the blocking load when subscribed, on the pipeline's worker thread, and emits the one
    // sample id.
    return Observable.<Integer>create(emitter -> {
      Timber.d("Load sound with observable");
      final int soundId = loadSound(resId);
      emitter.onNext(soundId);
      emitter.onCompleted();
    });
  }

  /**
   * Play sound using valid ref.
   * @param ref sound ref
   */
  private void playSound(Integer ref) {
    Timber.d("Play sound: " + ref + " in thread: " + Thread.currentThread().getName());
    // Plays at full volume on both sides, priority 1, no loop and normal speed.
    final float leftVolume = 1;
    final float rightVolume = 1;
    final int priority = 1;
    final int loop = 0;
    final float rate = 1;
    if (ref == null) {
      Timber.d("Play value is null. Nothing to play");
      return;
    }
    // The field is read once into a local, so a destroy on another thread cannot null it between
    // the check and play.
    final SoundPool pool = soundPool;
    if (pool != null) {
      try {
        final int stream = pool.play(ref, leftVolume, rightVolume, priority, loop, rate);
        Timber.d("Sound'll be played in stream %s", stream);
      } catch (Throwable e) {
        Timber.e(e);
      }
    } else {
      Timber.d("Sound pool is null.");
    }
  }

  public void disableSound() {
    getApp().getPreferences().edit().putBoolean(PREF_SOUND_ENABLED, false).apply();
  }

  public void enableSound() {
    getApp().getPreferences().edit().putBoolean(PREF_SOUND_ENABLED, true).apply();
  }

  public boolean isPlaySoundEnabled() {
    // Sound counts as on until disableSound stores false.
    return getApp().getPreferences().getBoolean(PREF_SOUND_ENABLED, true);
  }

  @Override
  public void onDestroy(BeansContainer container) {
    super.onDestroy(container);
    // Unsubscribing first stops queued requests before the pool they would use is released.
    final Subscription current = subscription;
    if (current != null) {
      current.unsubscribe();
    }
    destroySoundPool();
  }

  @Override
  public void onInitializationFinished(BeansContainer container) {
    super.onInitializationFinished(container);

    // observeOn with a new-thread scheduler gives the subscription one worker thread, so requests
    // are handled one at a time. The first flatMap makes sure the pool exists, and the second
    // turns the resource id into a cached or newly loaded sample id.
    subscription = playSubject.observeOn(Schedulers.newThread())
        .flatMap(value -> {
          if (soundPool != null) {
            Timber.d("Sound pool exists");
            return Observable.just(value);
          } else {
            return initSoundPoolObservable().map(pool -> value);
          }
        })
        .flatMap(i -> {
          if (soundMap.containsKey(i)) {
            return Observable.just(soundMap.get(i));
          } else {
            return loadSoundObservable(i);
          }
        }).subscribe(new ErrorLoggingObserver<Integer>() {
          @Override
          public void onNext(Integer integer) {
            dispatchPlay(SoundManager.this, integer);
          }

          @Override
          public void onError(Throwable e) {
            Timber.e(e);
          }
        });
  }

  /**
   * Play resource sound.
   * @param resId resource id
   */
  public void playResourceSound(int resId) {
    // The setting is checked when a request is made, so nothing queued earlier is cancelled by
    // disabling sound.
    if (!isPlaySoundEnabled()) {
      return;
    }

    Timber.d("Add play sound to the pool: %s", resId);
    playSubject.onNext(resId);
  }

}
