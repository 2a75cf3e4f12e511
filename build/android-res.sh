#!/usr/bin/env bash
# Unpacks the library AARs Maven copied to target/aar, puts their classes on the class path
# (target/classes, test-only ones in target/test-classes) and compiles the app's and the
# libraries' resources with Debian's aapt into R classes and target/android/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
U=$T/aar-unpacked
unpack() { # $1 = folder of .aar files, $2 = class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$U/$(basename "$aar" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2"; done
    if [ -d "$d/res" ]; then # this aapt cannot read some newer library resources
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes
first="" rest="" pkgs=""
for d in $U/*/; do
  n=$(basename "$d")
  [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs="$pkgs:$p"
  [ -d "$d/res" ] || continue
  case "$n" in material-*|facebook-*|play-services-*|glide-*) first="$first -S $d/res";; *) rest="$rest -S $d/res";; esac
done
mkdir -p $T/generated-sources/r $T/android
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $first $rest \
  --extra-packages "${pkgs#:}" -J $T/generated-sources/r -F $T/android/resources.ap_
