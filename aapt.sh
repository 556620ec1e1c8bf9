#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (it cannot unpack type 'aar' itself),
# puts their classes where javac/surefire see them, and compiles app + library resources
# with Debian's aapt into R.java (one per package) and resources.ap_ (read by Robolectric).
# Args: $1 = project.build.directory, $2 = project basedir
set -euo pipefail
T=${1:-target}; B=${2:-.}
FW=/usr/share/android-framework-res/framework-res.apk

unpack() {  # $1 = dir with *.aar, $2 = dir to unpack each into, $3 = dir to merge classes into, $4 = skip dir
  mkdir -p "$2" "$3"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar)
    if [ -n "${4:-}" ] && [ -e "$4/$n.aar" ]; then continue; fi
    d="$2/$n"
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qqo "$j" -d "$3"; fi
    done
  done
  rm -rf "$3/META-INF"   # library manifests/proguard/version files; the project's own are copied later
}
unpack "$T/aar/main" "$T/aar/main-x" "$T/classes"                          # compile scope -> target/classes
unpack "$T/aar/test" "$T/aar/test-x" "$T/aar-test-classes" "$T/aar/main"   # test-only (androidx.test:monitor...)

S=(); P=com.dalvevan.template
for d in "$T"/aar/main-x/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then case ":$P:" in *":$pkg:"*) ;; *) P="$P:$pkg";; esac; fi
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${S[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$P" \
  -A "$B/src/main/assets" -F "$T/resources.ap_"
