// Stand-in for the ad service's request (not the real ads SDK): it carries nothing.
package com.google.ads;

public class AdRequest {
}
