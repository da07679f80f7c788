// Stand-in for the WindMill ad SDK's ad description; the stand-in serves no ad, so it holds nothing.
package com.windmill.sdk.models;

public class AdInfo {
}
