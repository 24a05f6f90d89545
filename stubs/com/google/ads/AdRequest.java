// Stand-in for the old AdMob SDK's AdRequest: no ad service is reached from here.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
