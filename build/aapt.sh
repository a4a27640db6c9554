#!/usr/bin/env bash
# Run by exec-maven-plugin after maven-dependency-plugin copied the AARs to target/{test-,}aars-files.
#   main: unzip AARs; classes.jar (+libs/*.jar) -> target/classes; aapt -> generated-sources/r + resources.ap_
#   test: androidx.test AARs (from Robolectric) -> classes into target/test-classes
set -euo pipefail; cd "$(dirname "$0")/.."; T=target; JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
unpack() {  # $1 = unzip dir ($1-files/*.aar), $2 = class dir
  rm -rf "$1"; mkdir -p "$2"
  for a in "$1"-files/*.aar; do d="$1/$(basename "$a" .aar)"; mkdir -p "$d"; (cd "$d" && "$JAR" xf "$OLDPWD/$a"); done
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do [ -f "$j" ] && (cd "$2" && "$JAR" xf "$OLDPWD/$j"); done
  rm -f "$2/META-INF/MANIFEST.MF"  # keep META-INF/*.kotlin_module
}
if [ "${1:-main}" = test ]; then unpack $T/test-aars $T/test-classes; exit 0; fi
unpack $T/aars $T/classes
# core-splashscreen's values-v31 names API-31 attrs (android:windowSplashScreen*) that API-29 framework res lacks
rm -rf $T/aars/core-splashscreen-*/res/values-v31
# aapt v1 rejects two aapt2-isms in AAR values: <id name=x/> and format= on android: attrs in styleables
find $T/aars -path '*/res/values*/*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
RES=() PKGS=()
for d in $T/aars/*/; do
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}"); FW="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
G=$T/generated-res; P=(src/main/res/values/public*.xml)
rm -rf $G $T/pass1; mkdir -p $G/values $T/pass1/r $T/pass1/res $T/generated-sources/r
# aapt v1: "@id/x" before/elsewhere than its "@+id/x" fails -> declare all ids up front
{ echo '<resources>'; grep -rhoE '@\+?id/[A-Za-z0-9_.]+' src/main/res $T/aars/*/res | sed -E 's#@\+?id/##' | sort -u |
  sed 's#.*#<item type="id" name="&"/>#'; echo '</resources>'; } > $G/values/zz_ids.xml
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
# pass 1 (no public.xml): which types exist. aapt v1 aborts "First type is not attr!" unless type 0x01 is attr or
# empty; public.xml puts attr at 0x03, so pin every other type too (aapt2-like slot, else 0x13+), 0x01 stays empty.
cp -r src/main/res/. $T/pass1/res/; rm -f $T/pass1/res/values/public*.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/pass1/res "${RES[@]}" -S $G -I "$FW" \
  -J $T/pass1/r --output-text-symbols $T/pass1
declare -A SLOT=([animator]=02 [bool]=04 [color]=05 [integer]=09 [interpolator]=0a [menu]=0c [mipmap]=0d [plurals]=0e [raw]=0f [xml]=12)
PINNED=" $(cat "${P[@]}" | grep -o '<public [^>]*type="[a-z]*"' | sed -E 's/.*type="([a-z]*)"/\1/' | sort -u | tr '\n' ' ')"
USED=" $(cat "${P[@]}" | grep -o '<public [^>]*id="0x7f[0-9a-f]*' | sed -E 's/.*id="0x7f(..).*/\1/' | sort -u | tr '\n' ' ')"; n=19
{ echo '<resources>'
  # R.txt writes '.' in names as '_': take a name without '_' where the type has one, so it names one resource
  awk '$1=="int" && $2!="styleable" { if (!($2 in pick) || (pick[$2] ~ /_/ && $3 !~ /_/)) pick[$2]=$3 }
       END { for (t in pick) print t, pick[t] }' $T/pass1/R.txt | sort | while read -r type name; do
    [[ "$PINNED" == *" $type "* ]] && continue; s=${SLOT[$type]:-}
    if [ -z "$s" ] || [[ "$USED" == *" $s "* ]]; then
      while [[ "$USED" == *" $(printf %02x $n) "* ]]; do n=$((n+1)); done; s=$(printf %02x $n); fi
    USED="$USED$s "; echo "<public type=\"$type\" name=\"$name\" id=\"0x7f${s}0000\"/>"
  done; echo '</resources>'; } > $G/values/zz_public_types.xml
set -x  # pass 2; -S order = overlay priority, app first
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -S $G "${ASSETS[@]}" -I "$FW" --extra-packages "$EXTRA" -J $T/generated-sources/r --output-text-symbols $T -F $T/resources.ap_
