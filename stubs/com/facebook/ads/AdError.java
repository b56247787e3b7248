// Stand-in for Facebook Audience Network's AdError, which no registry serves: no ad network here.
package com.facebook.ads;

/**
 * Has no members, unlike the real class with its error code and message.
 */
public class AdError {
}
