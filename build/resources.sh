#!/usr/bin/env bash
# Unpacks every AAR that Maven copied into target/aar, puts their classes on the class path
# (target/classes) and runs aapt once over the app's resources and theirs: it writes R.java
# and the resource apk that Robolectric reads (src/test/resources/com/android/tools).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar-unpacked $t/classes $t/generated-sources/r
res=(-S src/main/res) packages=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-unpacked/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit 11: a jar with no classes (support-v4 only gathers the others)
        if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d $t/classes 2>/dev/null || [ $? -eq 11 ]; fi
    done
    # an AndroidX library whose resources clash with the Support Library's: classes only
    case $name in com.applandeo.*|androidx.*) continue ;; esac
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ]; then res+=(-A "$dir/assets"); fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -J $t/generated-sources/r -F $t/resources.ap_
