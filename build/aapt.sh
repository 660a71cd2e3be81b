#!/usr/bin/env bash
# Compiles the app's resources with the unpacked aars' resources: writes R.java for the app, for
# com.ellara.crossads and for each aar's package, and the resources apk (with the assets) that Robolectric loads.
# stubs/res stands in for the resources of the ads aar, which is not served here.
# Usage: aapt.sh <build dir> <framework-res.apk>
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=$2
gen="$out/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
args=(-S "$here/src/main/res" -S "$here/stubs/res")
packages=com.ellara.crossads
for lib in "$out"/aar/*/; do
    [ -d "$lib/res" ] && args+=(-S "$lib/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
[ -d "$here/src/main/assets" ] && args+=(-A "$here/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$here/src/main/AndroidManifest.xml" "${args[@]}" \
    -I "$framework" -J "$gen" -F "$out/resources.ap_" --extra-packages "$packages"
# The project holds its own Manifest class (the C2D_MESSAGE permission).
rm -f "$gen/com/ellara/boomerang/Manifest.java"
