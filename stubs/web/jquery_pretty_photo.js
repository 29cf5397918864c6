// Stand-in for the prettyPhoto plugin (jquery.prettyPhoto.js, served as /res/jquery_pretty_photo.js), with only
// what the pages call: $(links).prettyPhoto(options) shows a clicked picture link in an overlay, with the other
// links of its gallery (same rel "prettyPhoto[name]") to step through; $.prettyPhoto.open(images, titles,
// descriptions) shows a list of pictures (the slideshow button, the tree's picture nodes) and plays it.
// Of the options only slideshow (milliseconds per picture while playing) is used; the others set the original's
// looks. Written for this project from its pages; the overlay is styled here (pretty_photo.css stays blank).
(function ($) {
  var settings = { slideshow: 5000 };
  var images = [], titles = [], descriptions = [], current = 0, timer = null, box = null;

  function button(label, action) {
    return $("<a href='#'></a>").text(label)
      .css({ color: "#FFFFFF", margin: "0 12px", fontSize: "14px", textDecoration: "none" })
      .click(function () {
        action();
        return false;
      });
  }

  function stop() {
    window.clearInterval(timer);
    timer = null;
    box.find(".pp_play").text("Play");
  }

  function play() {
    timer = window.setInterval(function () {
      show(current + 1);
    }, settings.slideshow);
    box.find(".pp_play").text("Pause");
  }

  function close() {
    stop();
    box.hide();
  }

  function build() {
    box = $("<div class='pp_overlay'></div>").css({ position: "fixed", left: 0, top: 0, right: 0, bottom: 0, zIndex: 9000,
      background: "rgba(0, 0, 0, 0.85)", textAlign: "center", fontFamily: "Verdana, Arial, sans-serif", color: "#FFFFFF" });
    box.append($("<img class='pp_image' alt=''>").css({ maxWidth: "90%", maxHeight: "78%", marginTop: "3%", padding: "6px", background: "#FFFFFF" }));
    box.append($("<div class='pp_title'></div>").css({ margin: "8px", fontSize: "13px" }));
    box.append($("<div class='pp_description'></div>").css({ fontSize: "11px" }));
    box.append($("<div class='pp_nav'></div>").css({ margin: "8px" }).append(
      button("< Previous", function () { show(current - 1); }),
      button("Play", function () { if (timer) { stop(); } else { play(); } }).addClass("pp_play"),
      button("Next >", function () { show(current + 1); }),
      button("Close", close).addClass("pp_close")));
    box.click(function (event) {
      if (event.target == box[0]) {
        close();
      }
    });
    $(document).keydown(function (event) {
      if (box.is(":visible")) {
        if (event.which == 27) {
          close();
        } else if (event.which == 37) {
          show(current - 1);
        } else if (event.which == 39) {
          show(current + 1);
        }
      }
    });
    $("body").append(box);
  }

  function show(index) {
    current = (index + images.length) % images.length;
    box.find(".pp_image").attr("src", images[current]);
    box.find(".pp_title").text((titles[current] || "") + "  (" + (current + 1) + "/" + images.length + ")");
    box.find(".pp_description").text(descriptions[current] || "");
    box.find(".pp_nav a").not(".pp_close").toggle(images.length > 1);
    box.show();
  }

  function open(imageList, titleList, descriptionList, index) {
    if (!box) {
      build();
    }
    images = $.makeArray(imageList);
    titles = $.makeArray(titleList);
    descriptions = $.makeArray(descriptionList);
    stop();
    show(index);
  }

  $.prettyPhoto = {
    open: function (imageList, titleList, descriptionList) {
      open(imageList, titleList, descriptionList, 0);
      if (images.length > 1 && settings.slideshow) {
        play();
      }
    },
    close: function () {
      if (box) {
        close();
      }
    }
  };

  $.fn.prettyPhoto = function (options) {
    var links = this;
    settings = $.extend(settings, options);
    return this.click(function () {
      var rel = $(this).attr("rel");
      var gallery = rel.indexOf("[") > -1 ? links.filter(function () { return $(this).attr("rel") == rel; }) : $(this);
      open(gallery.map(function () { return $(this).attr("href"); }).get(),
        gallery.map(function () { return $(this).attr("title") || $(this).find("img").attr("alt") || ""; }).get(),
        [], gallery.index(this));
      return false;
    });
  };
})(jQuery);
