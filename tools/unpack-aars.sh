#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes (on the compile and test class paths), laid anew each build so that no class of a
# source file that has left the build stays behind; their resources are linked with the app's
# by aapt, which writes R.java for the app and every library package and the resource APK.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/aar-classes" "$T/aar" "$T/generated-sources/r"
res=() pkgs=(eu.belvilix.zpevnik.lib)
for aar in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    if [ ! -f "$d.done" ]; then
        rm -rf "$d" && mkdir -p "$d"
        (cd "$d" && jar xf "../../../$aar")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$T/aar-classes" && jar xf "../../$j")
        done
        # aapt v1 knows no <id name="x"/> in a values file
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
        touch "$d.done"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$T/aar-classes/META-INF/"*.SF "$T/aar-classes/META-INF/"*.RSA "$T/classes"
cp -r "$T/aar-classes" "$T/classes"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
