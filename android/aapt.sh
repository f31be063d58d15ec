# Unpacks the AAR dependencies into target/classes and builds the resource table and R classes with aapt.
set -e
cd "$(dirname "$0")"
root=$PWD/..
rm -rf target/aar target/gen; mkdir -p target/aar target/gen target/classes/com/android/tools
for a in target/deps/*.aar; do
  n=$(basename "$a" .aar); mkdir -p target/aar/$n; unzip -qo "$a" -d target/aar/$n
  [ -f target/aar/$n/classes.jar ] && unzip -qo target/aar/$n/classes.jar -d target/classes
done
f=$(grep -rl '<id name' target/aar/*/res || true); [ -n "$f" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' $f
# aapt (Android 10) lacks the API 31 attribute lStar that newer libraries reference
grep -rl 'lStar' target/aar/*/res | xargs -r sed -i -E '/<attr name="android:lStar"/d; /<item name="android:lStar"/d; s# android:lStar="[^"]*"##'
S=""; P=""; R=""; [ -d $root/src/main/res ] && R="-S $root/src/main/res"
for d in target/aar/*; do
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
aapt package -f -m --auto-add-overlay -M $root/src/main/AndroidManifest.xml $R $S --extra-packages ${P#:}:com.moengage.inapp:com.pritanor.android.smartechappinbox \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" "$root/src/main/AndroidManifest.xml" > target/classes/com/android/tools/test_config.properties
