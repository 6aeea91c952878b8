#!/bin/sh
# Stand-in for the tutorial program (Tutorial\run.bat in the folder the widget runs from), which
# the "Show tutorial" menu item starts and the first start waits for. It records that it ran, and
# from where, in the stand-ins' log, and ends.
log=${STANDIN_LOG:-$HOME/EON_HD_EDITION_PRO/stand-ins.log}
mkdir -p "$(dirname "$log")" && echo "Tutorial/run.bat $* (in $(pwd))" >> "$log"
