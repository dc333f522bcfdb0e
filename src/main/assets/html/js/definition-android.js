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
function setNativeAdHeight(height, id) {
  var ad = document.getElementById("native-ad");
  if (ad) { ad.style.height = height + "px"; }
}
function setLayoutSettings(height, tabHeight, bottomMargin) {
  document.body.style.paddingBottom = bottomMargin + "px";
}
