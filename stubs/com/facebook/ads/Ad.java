// Stand-in for the Facebook Audience Network SDK: the common interface of its ads.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
