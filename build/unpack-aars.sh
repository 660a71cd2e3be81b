#!/usr/bin/env bash
# Unpacks each aar that the build copied to <build dir>/aar (res, manifest, classes.jar), and puts the classes
# of classes.jar and libs/*.jar into the build's classes folder, where javac and the tests find them.
# Usage: unpack-aars.sh <build dir>
set -euo pipefail
out=$1
mkdir -p "$out/classes"
for f in "$out"/aar/*.aar; do
    dir=${f%.aar}
    [ "$dir/classes.jar" -nt "$f" ] && continue
    rm -rf "$dir" && unzip -qo "$f" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out/classes"
    done
    touch "$dir/classes.jar"
done
