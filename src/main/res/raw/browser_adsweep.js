(function() {
	// hides the page's ads: the elements whose id or class names an ad
	var re = /(^|[-_ ])(ad|ads|advert|advertisement|banner)([-_ ]|$)/i;
	var all = document.getElementsByTagName('*');
	for (var i = 0; i < all.length; i++) {
		var e = all[i];
		if (re.test(e.id || '') || re.test(typeof e.className == 'string' ? e.className : '')) {
			e.style.display = 'none';
		}
	}
})();
