// Stand-in for the old AdMob SDK's Ad: no ad service is reached from here.
package com.google.ads;

public interface Ad {
}
