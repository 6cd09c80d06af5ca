#!/usr/bin/env bash
# Compila los recursos con aapt: res/ + public.xml (los ids de R.java) -> target/resources.ap_
# y escribe test_config.properties para Robolectric. Uso: scripts/recursos.sh <raiz> <target>
set -eu
raiz=$1; target=$2
res=$target/res
rm -rf "$res"; mkdir -p "$res"; cp -r "$raiz/src/main/res/." "$res/"

# Un <public> por cada recurso de R.java que existe; todos los ids van también a ids.xml
awk '/public static final class/ {tipo=$5} /public static final int/ {sub(";","",$7); print tipo, $5, $7}' \
	"$raiz/src/main/java/com/app/leonavatarcreator/R.java" | while read -r tipo nombre id; do
	case $tipo in
	id) echo "	<item type=\"id\" name=\"$nombre\"/>" >> "$target/ids.tmp" ;;
	anim|drawable|layout) ls "$res/$tipo"*/"$nombre".* >/dev/null 2>&1 || continue ;;
	*) grep -qs "<$tipo name=\"$nombre\"" "$res"/values/*.xml || continue ;;
	esac
	echo "	<public type=\"$tipo\" name=\"$nombre\" id=\"$id\"/>"
done > "$target/public.tmp"
{ echo '<resources>'; cat "$target/public.tmp"; echo '</resources>'; } > "$res/values/public.xml"
{ echo '<resources>'; cat "$target/ids.tmp"; echo '</resources>'; } > "$res/values/ids.xml"
rm -f "$target/public.tmp" "$target/ids.tmp"

aapt package -f -M "$raiz/src/main/AndroidManifest.xml" -S "$res" -A "$raiz/src/main/assets" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$raiz/src/main/AndroidManifest.xml" \
	"$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
