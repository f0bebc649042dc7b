#!/bin/sh
# Unpacks the AARs that Maven copied, links the app's and their resources with aapt and compiles R.
set -e
T=target; G=$T/generated-r
rm -rf $G; mkdir -p $G $T/classes
S=""; P=""
for a in $T/dependency/*.aar; do
    d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
    if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $T/classes; fi
    if [ -d $d/res ]; then
        S="$S -S $d/res"
        for x in $d/res/values*/*.xml; do if [ -f $x ]; then sed -i 's/<id name=/<item type="id" name=/g' $x; fi; done
    fi
    if [ -s $d/R.txt ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
    -I /usr/share/android-framework-res/framework-res.apk -J $G --extra-packages ${P#:} -F $T/timesavr.apk
javac -nowarn -d $T/classes $(find $G -name '*.java')
