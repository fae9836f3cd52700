print "Content-Type: text/plain\n\nhello $ENV{REMOTE_USER}\n";
