#!/bin/bash
# Starts the XMPP host (Prosody from Debian, `apt-get install -y prosody`) in the background on
# 127.0.0.1:5322, fresh: no accounts but the help desk's (helpdesk@im.example, password
# helpdesk), as the shop stand-in starts with no users. Returns once it accepts connections.
# State goes to $YUNFU_XMPP_DIR (default: target/xmpp of this tree); stop.sh ends it.
set -e
. "$(dirname "$0")/env.sh"
listening() { (echo > /dev/tcp/127.0.0.1/5322) 2>/dev/null; }
if listening; then
    echo "an XMPP host already listens on 127.0.0.1:5322" >&2
    exit 1
fi
rm -rf "$YUNFU_XMPP_DIR/data"
mkdir -p "$YUNFU_XMPP_DIR/data"
"$XMPP_HOME/register.sh" helpdesk helpdesk im.example
prosody --config "$XMPP_CONFIG" -D > "$YUNFU_XMPP_DIR/console.log" 2>&1
for i in $(seq 100); do
    if listening; then
        echo "XMPP host listening on 127.0.0.1:5322 ($YUNFU_XMPP_DIR)"
        exit 0
    fi
    sleep 0.1
done
echo "prosody did not start; see $YUNFU_XMPP_DIR/console.log and prosody.log" >&2
exit 1
