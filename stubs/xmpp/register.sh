#!/bin/sh
# Makes (or resets) an IM account of the XMPP host: register.sh <user> <password> [domain].
# The shop's registration calls it for a new user's IM account (login name, account id);
# the domain is the service name the app connects to unless given.
. "$(dirname "$0")/env.sh"
exec prosodyctl --config "$XMPP_CONFIG" register "$1" "${3:-127.0.0.1}" "$2"
