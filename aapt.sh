#!/usr/bin/env bash
# Run by Maven (antrun, phase initialize) right after maven-dependency-plugin copied the AARs to target/aar.
#  1. unpack each AAR; its classes.jar (+ libs/*.jar) go into target/classes
#  2. rewrite the aapt2-only constructs in the AARs' res/ so that aapt v1 takes them
#  3. aapt v1: app res + every library res -> target/resources.ap_ and R.java for the app, the extra and the library packages
#  4. javac the R classes into target/classes; write Robolectric's com/android/tools/test_config.properties
# Needs (Debian): aapt, android-framework-res, unzip; and the JDK's javac.
set -euo pipefail
cd "$(dirname "$0")"
APP_PKG=com.ys.ttzhj                                        # manifest package
EXTRA_PKGS=app:com.ys.ttzhj.aext:com.ys.ttzhj.normalbus     # more R classes, same ids
FW=/usr/share/android-framework-res/framework-res.apk       # API 29; aapt can't read android-all
T=target C=target/classes
rm -rf $T/aar-x $T/res-app $T/r-src $T/main-src   # main-src: copied again by Maven, less the excluded files
mkdir -p $T/aar-x $T/r-src $C $T/test-classes/com/android/tools $T/tmp   # tmp = java.io.tmpdir of the tests

LIBRES=() ASSETS=() PKGS=$EXTRA_PKGS
if [ -d src/main/assets ]; then ASSETS+=(-A src/main/assets); fi
for f in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $C; fi; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then LIBRES+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then ASSETS+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); fi
done

# aapt2-only constructs -> aapt v1: inline <macro>s (material >= 1.8), <id> tags, android: attrs re-declared with a
# format, percent <dimen>s, android:lStar (API 31, core >= 1.7; R field name kept), forward @id/ references
grep -rhoE '<macro name="[^"]+">[^<]*</macro>' $T/aar-x/*/res/values/ 2>/dev/null \
  | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' > $T/macros.sed || true
find $T/aar-x -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r sed -i -E -f $T/macros.sed \
  -e '/<macro name=/d' \
  -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
  -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
  -e 's#"@id/#"@+id/#g'

# aapt v1 knows no res/navigation: graphs go to res/xml, plus <item type="navigation"> aliases (R.navigation.x stays)
cp -r src/main/res $T/res-app
if [ -d $T/res-app/navigation ]; then
  mkdir -p $T/res-app/xml $T/res-app/values
  { echo '<resources>'
    for g in $T/res-app/navigation/*.xml; do n=$(basename "$g" .xml); mv "$g" $T/res-app/xml/
      echo "<item type=\"navigation\" name=\"$n\">@xml/$n</item>"; done
    echo '</resources>'; } > $T/res-app/values/zz_navigation_aliases.xml
  rmdir $T/res-app/navigation
fi

# first -S wins; --max-res-version 29 drops values-v31 etc. (they reference API 31+ framework resources)
aapt package -f -m --auto-add-overlay --max-res-version 29 -I $FW \
  -M src/main/AndroidManifest.xml -S $T/res-app "${LIBRES[@]}" "${ASSETS[@]}" \
  --extra-packages "$PKGS" -J $T/r-src -F $T/resources.ap_

javac --release 17 -nowarn -encoding UTF-8 -d $C $(find $T/r-src -name R.java)

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
EOF
rm -rf $T/aar   # consumed; the next build copies the current list again (no stale versions)
