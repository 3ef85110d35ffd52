#!/bin/bash
# Starts the XMPP host (Prosody from Debian, `apt-get install -y prosody`) in the background on
# 127.0.0.1:5322 and makes the help desk's account; returns once it accepts connections.
# State goes to $YUNFU_XMPP_DIR (default target/xmpp of this tree). stop.sh ends it.
set -e
. "$(dirname "$0")/env.sh"
"$XMPP_HOME/register.sh" helpdesk helpdesk im.example
prosody --config "$XMPP_CONFIG" -D
i=0
until (echo > /dev/tcp/127.0.0.1/5322) 2>/dev/null; do
    i=$((i + 1))
    if [ $i -gt 100 ]; then
        echo "prosody did not start; see $YUNFU_XMPP_DIR/prosody.log" >&2
        exit 1
    fi
    sleep 0.1
done
echo "XMPP host listening on 127.0.0.1:5322 ($YUNFU_XMPP_DIR)"
