#!/bin/bash
# Run by Maven from the project root (generate-sources) after maven-dependency-plugin copied every AAR to target/aar/.
# 1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes (so onto every class path)
# 2. makes Debian's aapt (aapt 1, API 29 framework) accept the AARs' aapt2-made res/
# 3. generates R.java for the app and every library package, links everything into target/resources.apk
# 4. writes com/android/tools/test_config.properties so Robolectric loads that apk (binary resources)
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  [ "$(id -u)" = 0 ] || { echo "please run: sudo apt-get install aapt android-framework-res unzip" >&2; exit 1; }
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends \
    aapt android-framework-res unzip >/dev/null
fi
T=$PWD/target
# up to date when the inputs hash as they did for the last resources.apk (file times can't tell,
# since copies keep them)
SUM=$(find pom.xml build/android-res.sh src/main/AndroidManifest.xml src/main/res src/main/assets -type f -print0 \
  | sort -z | xargs -0 sha1sum | sha1sum)
if [ -f "$T/resources.apk" ] && [ "$(cat "$T/resources.sum" 2>/dev/null)" = "$SUM" ]; then rm -f "$T"/aar/*.aar; exit 0; fi
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/resources.apk" # a failed run must not look up to date
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d" && rm "$aar" # removed, so a changed dependency leaves no stale AAR behind
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  rm -rf "$d"/res/*-v3[0-9] # API 30+ folders name framework resources (system_* colors, lStar) API 29 lacks
  find "$d/res" -name '*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/"@id\//"@+id\//g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/g' \
    -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
  if grep -q '<macro ' "$d/res/values/values.xml" 2>/dev/null; then # aapt2 macros: inline them
    sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([<"]\\)|\2\\1|g#p' \
      "$d/res/values/values.xml" > "$d/macros.sed"
    find "$d/res" -name '*.xml' -exec sed -i -f "$d/macros.sed" -e '/<macro /d' {} +
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}"):com.selmemex.ats" \
  -J "$T/generated-sources/r" -F "$T/resources.apk"
# R.java of every package (~200 MB of source) is compiled here once, not by kotlinc and javac at each build
javac -nowarn -J-Xmx4g -encoding UTF-8 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)
echo "$SUM" > "$T/resources.sum"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=target/resources.apk
android_custom_package=$APP_PKG
EOF
