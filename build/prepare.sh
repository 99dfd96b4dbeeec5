#!/bin/sh
# Build step run by Maven in generate-sources (see pom.xml): takes classes.jar out of each AAR
# that maven-dependency-plugin copied into target/aar, and runs Debian's aapt over the app's
# resources and the AARs' resources, and the app's assets merged with its jars' assets. aapt
# writes the R classes (the app's and, through --extra-packages, the library packages the code
# imports) and target/resources.ap_, which Robolectric reads through
# com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages the code imports besides the app's own
PKGS="com.telrazo.push:com.ixlebex.amap:com.ixlebex.lib:com.ixlebex.ewingswebview:com.garvimex.mobile.sdk.etc:com.telrazo.ixlebex.photoview:com.example.ble"
RES=""
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
for aar in $T/aar/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    dest=$T/classes
    case $name in androidx.test.*) dest=$T/test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then (cd $dest && jar xf "../aar-x/$name/classes.jar"); fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$dest" = "$T/classes" ]; then
        RES="$RES -S $dir/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
rm -rf $T/classes/META-INF
# The app's assets, merged as an APK build does with the assets/ of the jars in target/jar-assets
rm -rf $T/assets $T/jar-assets-x
mkdir -p $T/assets $T/jar-assets-x
for jar in $T/jar-assets/*.jar; do
    [ -f "$jar" ] || continue
    (cd $T/jar-assets-x && jar xf "../../$jar" assets)
done
[ -d $T/jar-assets-x/assets ] && cp -r $T/jar-assets-x/assets/. $T/assets/
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
ASSETS="-A $T/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/$T/assets
android_custom_package=com.telrazo.ixlebex.dd
PROPS
