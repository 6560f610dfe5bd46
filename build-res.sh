# Unpacks the AARs that Maven copied to target/aar onto the class path, then runs aapt over the
# app's resources and every AAR's res/, generating R for the app and each library package.
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r
S=""; P="com.weldabex.base"
for a in $T/aar/*.aar; do n=$(basename $a .aar); rm -rf $T/aar/$n; mkdir -p $T/aar/$n; unzip -q -o $a -d $T/aar/$n
  [ -f $T/aar/$n/classes.jar ] && unzip -q -o $T/aar/$n/classes.jar -d $T/classes
  if [ -d $T/aar/$n/res ] && [ -n "$(ls $T/aar/$n/res)" ]; then S="$S -S $T/aar/$n/res"; P="$P:$(grep -o 'package="[^"]*"' $T/aar/$n/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  --auto-add-overlay --extra-packages $P -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
