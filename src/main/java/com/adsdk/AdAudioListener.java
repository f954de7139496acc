/*
 * Declares seven no-argument callbacks that an implementer receives for audio ad events: loading,
 * caching, failure, clicks, progress, closing and finishing.
 */
package com.adsdk;

public interface AdAudioListener {

    public abstract void onAdClicked();

    public abstract void onAdFailed();

    public abstract void onAdLoaded();

    public abstract void onAdClosed();
    
    public abstract void onAdProgress();

    public abstract void onAdFinished();
    
    public abstract void onAdCached();

}
