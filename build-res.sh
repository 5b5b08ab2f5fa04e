# Makes R and the resource table with Debian's aapt: unpacks each AAR, puts its classes on the build
# path, and writes Robolectric's test_config.properties (binary resource mode).
set -e
cd "$(dirname "$0")"
T=target
S=""; P="com.mm.qkksign:com.phcx.businessmodule:com.webank.facelight"
mkdir -p $T/classes $T/generated-sources/r
for a in $T/aar/*.aar; do d=$T/aar/$(basename $a .aar); mkdir -p $d; unzip -o -q $a -d $d
  [ -f $d/classes.jar ] && unzip -o -q $d/classes.jar -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay --extra-packages $P \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<E2
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.cylaria.qcr
E2
