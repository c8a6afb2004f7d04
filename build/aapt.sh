#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that the build copied to target/aar,
# puts their classes on the class path (the test-only ones on the test class path) and compiles
# the app's resources with theirs through Debian's aapt into the R classes and the resource apk
# that Robolectric reads.
set -e
T=target
res=(-S src/main/res)
pkgs=()
rm -rf $T/aar-x
for aar in $(find $T/aar -name '*.aar' | sort); do
    d=$T/aar-x/${aar#$T/aar/}
    d=${d%.aar}
    mkdir -p $d
    unzip -qo $aar -d $d
    case $aar in
        */androidx/test/*) unzip -qo $d/classes.jar -d $T/test-classes; continue ;;
    esac
    unzip -qo $d/classes.jar -d $T/classes
    # androidx.core, which YoYo 2.4 brings, holds a newer copy of support-compat's resources.
    case $aar in
        */support-compat/*) ;;
        *) [ -d $d/res ] && res+=(-S $d/res) ;;
    esac
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package com.solvonex.portrait \
    --extra-packages $(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:) \
    -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.solvonex.portrait\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
    > $T/test-classes/com/android/tools/test_config.properties
