/*
 * Four kinds of obstruction that can be passed when registering a friendly obstruction view.
 */
package adsession;

public enum FriendlyObstructionType
{
    VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER
}
