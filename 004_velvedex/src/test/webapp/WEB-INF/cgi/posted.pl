read(STDIN, $form, $ENV{CONTENT_LENGTH});
print "Content-Type: text/plain\n\nposted $form\n";
