// Stand-in for the StartApp SDK: never loads an ad.
package com.startapp.android.publish.adsCommon;

/** An ad object as passed to AdEventListener. */
public class Ad {
}
