// Stand-in for the Facebook Audience Network SDK: never loads an ad.
package com.facebook.ads;

/** An ad object as passed to listeners. */
public interface Ad {
}
