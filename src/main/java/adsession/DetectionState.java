/*
 * Two detection states with no attached text values.
 */
package adsession;

public enum DetectionState
{
    NOT_DETECTED, UNKNOWN
}
