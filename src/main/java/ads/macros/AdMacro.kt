/*
 * Lists the bracketed placeholder tokens that can appear in ad markup, each with a flag saying
 * whether it may be substituted. replaceMacros finds an entry by comparing its token with the
 * uppercased matched text, so a token only matches if it stays uppercase and bracketed. Entries
 * whose replaceable flag is false are still recognised, but they always become "-1".
 */
package ads.macros

/**
 * An enum representing macros that can be replaced in the VAST xml document.
 */
enum class AdMacro(val token: String, val replaceable: Boolean = true){
    /**
     * errorCode and reason are replaceable, but buildMacros gives them no value, so they become
     * "-1" unless the caller adds them to the map.
     */
    errorCode("[ERRORCODE]"),
    cacheBusting("[CACHEBUSTING]"),
    timestamp("[TIMESTAMP]"),
    appBundle("[APPBUNDLE]"),
    omidPartner("[OMIDPARTNER]"),
    reason("[REASON]"),
    limitAdTracking("[LIMITADTRACKING]"),
    vastVersions("[VASTVERSIONS]"),
    adCount("[ADCOUNT]"),
    adType("[ADTYPE]"),
    placementType("[PLACEMENTTYPE]"),
    /**
     * transactionId, adPlayhead and assetURI also have no default in buildMacros and need a
     * caller-supplied value to avoid "-1".
     */
    transactionId("[TRANSACTIONID]"),
    serverSide("[SERVERSIDE]"),
    clickType("[CLICKTYPE]"),
    adPlayhead("[ADPLAYHEAD]"),
    assetURI("[ASSETURI]"),

    /**
     * Not supported macros:
     */
    contentCat("[CONTENTCAT]", replaceable = false),
    /**
     * Listing an unsupported macro here does not change what it turns into, because a token with
     * no matching entry also becomes "-1".
     */
    gppSectionId("[GPPSECTIONID]", replaceable = false),
    gppString("[GPPSTRING]", replaceable = false),
    playbackMethods("[PLAYBACKMETHODS]", replaceable = false),
    storeId("[STOREID]", replaceable = false),
    storeURL("[STOREURL]", replaceable = false),
    adCategories("[ADCATEGORIES]", replaceable = false),
    blockedAdCategories("[BLOCKEDADCATEGORIES]", replaceable = false),
    breakMaxAdLength("[BREAKMAXADLENGTH]", replaceable = false),
    breakMaxAds("[BREAKMAXADS]", replaceable = false),
    breakMaxDuration("[BREAKMAXDURATION]", replaceable = false),
    breakMinAdLength("[BREAKMINADLENGTH]", replaceable = false),
    breakPosition("[BREAKPOSITION]", replaceable = false),
    contentPlayhead("[CONTENTPLAYHEAD]", replaceable = false),
    mediaPlayhead("[MEDIAPLAYHEAD]", replaceable = false),
    universalAdId("[UNIVERSALADID]", replaceable = false),
    clientUA("[CLIENTUA]", replaceable = false),
    deviceIP("[DEVICEIP]", replaceable = false),
    deviceUA("[DEVICEUA]", replaceable = false),
    latLong("[LATLONG]", replaceable = false),
    serverUA("[SERVERUA]", replaceable = false),
    domain("[DOMAIN]", replaceable = false),
    pageURL("[PAGEURL]", replaceable = false),
    apiFrameworks("[APIFRAMEWORKS]", replaceable = false),
    extensions("[EXTENSIONS]", replaceable = false),
    mediaMIME("[MEDIAMIME]", replaceable = false),
    playerCapabilities("[PLAYERCAPABILITIES]", replaceable = false),
    verificationVendors("[VERIFICATIONVENDORS]", replaceable = false),
    adServingId("[ADSERVINGID]", replaceable = false),
    contentId("[CONTENTID]", replaceable = false),
    contentURI("[CONTENTURI]", replaceable = false),
    inventoryState("[INVENTORYSTATE]", replaceable = false),
    playerSize("[PLAYERSIZE]", replaceable = false),
    playerState("[PLAYERSTATE]", replaceable = false),
    podSequence("[PODSEQUENCE]", replaceable = false),
    clickPos("[CLICKPOS]", replaceable = false),
    gdprConsent("[GDPRCONSENT]", replaceable = false),
    regulations("[REGULATIONS]", replaceable = false),
    ifa("[IFA]", replaceable = false),
    /**
     * If two entries shared a token, find would return whichever is declared first, so tokens must
     * stay unique.
     */
    ifaType("[IFATYPE]", replaceable = false);
}
