// Stand-in for the Facebook Audience Network SDK: never loads an ad.
package com.facebook.ads;

/** The error handed to listeners; the stand-in never reports one. */
public class AdError {
}
