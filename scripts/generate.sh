#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): puts the aars' classes on the classpath, makes R.java and
# the resource apk with Debian's aapt, and generates the Thrift structs and service from src/main/thrift.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
mkdir -p $T/classes $T/generated-sources/r $T/generated-sources/thrift $T/aars

res=() pkgs=()
for a in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
done
for d in $T/aars/*/; do
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "$d/classes.jar" && rm -rf META-INF)
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} -F $T/resources.ap_
# The app keeps its own Manifest class in src/main/java; aapt's copy would be a second one.
rm -f $T/generated-sources/r/com/neusoft/healthcarebao/Manifest.java

for f in src/main/thrift/*.thrift; do
  [ "$(basename "$f")" = given.thrift ] && continue
  thrift -gen java:generated_annotations=suppress -out $T/generated-sources/thrift "$f"
done
