#!/usr/bin/perl
# Stand-in for the host's Windows form handler (cgi-bin-NT/Forms-Handler.cgi).
