<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><h3>Find in views</h3><p>The device was not found in any view you can see.</p></body></html>
