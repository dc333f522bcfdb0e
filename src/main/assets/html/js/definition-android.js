// Functions the app calls on the article page through WebView.loadUrl("javascript:...").
function showSection(thesaurus) {
  document.body.className = thesaurus ? "thesaurus" : "";
}
function showThesaurus() { showSection(true); }
function showDictionary() { showSection(false); }
function showKids() { showSection(false); }
function showLegal() { showSection(false); }
function showMedical() { showSection(false); }
function mwAudioStart(source) {
  var links = document.querySelectorAll("a.play");
  for (var i = 0; i < links.length; i++) { links[i].className = "play playing"; }
}
function mwAudioStop(source) {
  var links = document.querySelectorAll("a.play");
  for (var i = 0; i < links.length; i++) { links[i].className = "play"; }
}
function updateFavorite(isFavorite) {
  document.body.setAttribute("data-favorite", isFavorite ? "1" : "0");
}
// The Word of the Day page: its height and where its save/share bar ends (the app's title bar takes over below).
function getDocumentHeight() { return document.documentElement.scrollHeight; }
function getRecentBarTrigger() {
  var bar = document.getElementById("wotd-buttons");
  return bar ? bar.getBoundingClientRect().bottom + window.scrollY : 0;
}
function setNativeAdHeight(height, id) {
  var ad = document.getElementById("native-ad");
  if (ad) {
    ad.style.height = height + "px";
    // the page's one slot is the top ad's: tells the app where it is, so that it lays its ad over it
    if (window.fragment && id.indexOf("bottom") < 0) {
      fragment.setNativeAdMargins(id, window.innerHeight, ad.getBoundingClientRect().top + window.scrollY, 0);
    }
  }
}
function setLayoutSettings(height, tabHeight, bottomMargin) {
  document.body.style.paddingBottom = bottomMargin + "px";
}
