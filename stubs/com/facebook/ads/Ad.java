// Stand-in for Facebook Audience Network's Ad, which no registry serves: no ad network here.
package com.facebook.ads;

public interface Ad {
}
