#!/usr/bin/env bash
# Android resource + AAR step, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin (initialize) copied every resolved AAR to
# target/aar/main/<artifactId>.aar (compile+runtime scope) and target/aar/test/ (all scopes).
#  1. unzips each AAR; rewrites two things Debian's aapt (v1, Android 10) can't read;
#  2. puts AAR classes on the class path: classes.jar + libs/*.jar unzipped into
#     target/classes (main AARs) or target/test-classes (test-only AARs);
#  3. one aapt run over src/main/res + every AAR's res, linked against Debian's framework-res.apk:
#     R.java for the app, every library package and the packages in EXTRA_R (--extra-packages),
#     and the resource APK that Robolectric loads (src/test/filtered-resources/.../test_config.properties).
set -euo pipefail
B="${1:-target}"
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.cq.scan.smsm
# R classes of other packages that the app's code reads: generated from the app's own resources
EXTRA_R=(com.qq.e com.umeng.umzid com.baidu.ocr.ui)
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$B/classes" "$B/test-classes" "$B/generated-sources/r" "$B/assets"
for a in "$B"/aar/main/*.aar "$B"/aar/test/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"
done
# aapt2-only syntax -> aapt v1:  <id name="x"/>  =>  <item type="id" name="x"/>
# android:lStar (API 31, androidx.core >= 1.7) is not in the API-29 framework-res.apk: keep the
# styleable index R.styleable.ColorStateListItem_android_lStar by declaring a local attr of that name.
find "$B"/aar -path '*/res/values*/*.xml' -print0 \
  | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g'

res_args=(-S src/main/res)       # first -S wins on a clash: app before libraries
asset_args=()
[ -d src/main/assets ] && asset_args+=(-A src/main/assets)
pkgs=("${EXTRA_R[@]}")
declare -A in_main=()
for d in "$B"/aar/main/*/; do
  [ -d "$d" ] || continue
  in_main[$(basename "$d")]=1
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$B/classes"; fi
  done
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then res_args+=(-S "${d}res"); fi
  if [ -d "${d}assets" ]; then asset_args+=(-A "${d}assets"); fi
  if [ -s "${d}R.txt" ]; then   # the library's code reads its own R class
    p="$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
  fi
done
for d in "$B"/aar/test/*/; do
  [ -d "$d" ] || continue
  [ -n "${in_main[$(basename "$d")]:-}" ] && continue
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$B/test-classes"; fi
  done
done
extra="$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$B/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} \
  -F "$B/app-resources.ap_"
