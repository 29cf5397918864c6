// Stand-in for jsTree 1.0 (jquery.jstree.js, served as /res/jquery_jstree.js; the npm registry has jsTree 3 only,
// whose settings differ). Only what the pages' tree script (FileListingThread.buildTreeHtml) uses:
// $(div).jstree(settings) with
//   core.initially_open  ids of the nodes opened at the start;
//   cookies              (plugin "cookies") the ids of the open nodes are kept in the cookie "jstree_open" (set
//                        with cookie_options, by jquery.cookie's $.cookie) and opened instead at the start;
//   html_data            data: the first <li> nodes; ajax: url and data(node) of the request for a closed node's
//                        children (the answer is <li> nodes; a folder node has class jstree-closed), sent
//                        once while the node is loading;
//   themes.url           the theme's style sheet, linked as given;
//   types.types          [rel].icon.image: each node's icon by its rel attribute ("default" otherwise);
//   checkbox             (plugin "checkbox") real_checkboxes: a real checkbox in each node, its name and value
//                        from real_checkboxes_names(node), checked independently (two_state);
//   dnd                  (plugin "dnd") a .jstree-draggable element of the page (a listed file) dragged onto a
//                        node: drag_check({o, r}) says whether the node takes it ({inside: true}), then
//                        drag_finish({o: the dragged link, r: the node as jQuery, e: the mouseup event});
//   crrm                 (with "dnd") a node dragged onto another node that is not inside it:
//                        move.check_move({o, r: the node, p: "inside", np: r, op: o's parent node}) says
//                        whether it may move there; then the event "move_node.jstree" is triggered on the
//                        tree with data {rslt: that object} (the node itself is left where it is).
// The selected node (plugin "ui", not used) is not kept. Written for this project from its pages; the tree is
// styled here (the theme's style.css stays blank).
(function ($) {
  var drag = null;

  function addStyle() {
    $("head").append("<style type='text/css'>" +
      ".jstree ul { list-style: none; margin: 0; padding: 0; } .jstree li ul { padding-left: 16px; }" +
      ".jstree li { margin: 0; padding: 1px 0; white-space: nowrap; }" +
      ".jstree ins.jstree-icon { display: inline-block; width: 14px; text-align: center; text-decoration: none; cursor: pointer; }" +
      ".jstree img.jstree-type-icon { width: 16px; height: 16px; margin-right: 3px; border: 0; vertical-align: middle; }" +
      ".jstree li.jstree-drop-target > a { background: #C4D4EC; }" +
      ".jstree-drag-helper { position: absolute; z-index: 9500; padding: 2px 6px; border: 1px solid #888888;" +
      " background: #FFFFE0; font: 11px Verdana, Arial, sans-serif; pointer-events: none; }</style>");
  }

  function createTree(container, settings) {
    var plugins = settings.plugins || [];
    var types = (settings.types && settings.types.types) || {};
    var ajax = settings.html_data.ajax;
    var checkbox = $.inArray("checkbox", plugins) > -1 ? (settings.checkbox || {}) : null;
    var cookies = $.inArray("cookies", plugins) > -1 ? (settings.cookies || {}) : null;
    var opened = cookies && $.cookie("jstree_open") ? JSON.parse($.cookie("jstree_open")) : null;

    function saveOpened() {
      if (cookies) {
        $.cookie("jstree_open", JSON.stringify(container.find("li.jstree-open").map(function () { return this.id; }).get()), cookies.cookie_options);
      }
    }

    function setState(node, state) {
      node.removeClass("jstree-open jstree-closed jstree-leaf").addClass(state);
      node.children("ins").text(state == "jstree-open" ? "\u2212" : (state == "jstree-closed" ? "+" : "\u00A0"));
    }

    function prepare(nodes) {
      nodes.each(function () {
        var node = $(this);
        var link = node.children("a");
        var type = types[node.attr("rel")] || types["default"];
        if (type && type.icon) {
          link.prepend($("<img class='jstree-type-icon' alt=''>").attr("src", type.icon.image));
        }
        if (checkbox && checkbox.real_checkboxes) {
          var nameAndValue = checkbox.real_checkboxes_names ? checkbox.real_checkboxes_names(node) : [node.attr("id"), 1];
          $("<input type='checkbox' class='jstree-real-checkbox'>").attr({ name: nameAndValue[0], value: nameAndValue[1] }).insertBefore(link);
        }
        $("<ins class='jstree-icon'></ins>").prependTo(node).click(function () {
          toggle(node);
        });
        setState(node, node.hasClass("jstree-closed") ? "jstree-closed" : (node.hasClass("jstree-open") ? "jstree-open" : "jstree-leaf"));
      });
    }

    function open(node, done) {
      if (node.children("ul").length) {
        node.children("ul").show();
        setState(node, "jstree-open");
        done();
        return;
      }
      if (node.hasClass("jstree-loading")) {
        return;
      }
      node.addClass("jstree-loading");
      $.get(ajax.url, ajax.data ? ajax.data.call(container, node) : {}, function (html) {
        var list = $("<ul></ul>").html(html);
        if (list.children("li").length) {
          prepare(list.children("li"));
          node.append(list);
          setState(node, "jstree-open");
        } else {
          setState(node, "jstree-leaf");
        }
        done();
      }, "html").always(function () {
        node.removeClass("jstree-loading");
      });
    }

    function toggle(node) {
      if (node.hasClass("jstree-closed")) {
        open(node, saveOpened);
      } else if (node.hasClass("jstree-open")) {
        node.children("ul").hide();
        setState(node, "jstree-closed");
        saveOpened();
      }
    }

    // opens the listed nodes that are there; each one loaded may bring the next ones
    function reopen(ids) {
      container.find("li.jstree-closed").filter(function () { return $.inArray(this.id, ids) > -1; }).each(function () {
        open($(this), function () { reopen(ids); });
      });
    }

    if (settings.themes && settings.themes.url) {
      $("head").append($("<link rel='stylesheet' type='text/css'>").attr("href", settings.themes.url));
    }
    container.addClass("jstree").data("jstree-settings", $.inArray("dnd", plugins) > -1 ? settings : null);
    var root = $("<ul></ul>").html(settings.html_data.data);
    container.empty().append(root);
    prepare(root.children("li"));
    reopen(opened && opened.length ? opened : (settings.core && settings.core.initially_open) || []);
  }

  function dropTarget(event) {
    var node = $(event.target).closest(".jstree li");
    var settings = node.closest(".jstree").data("jstree-settings");
    if (!settings || !settings.dnd) {
      return null;
    }
    if (drag.node) {
      var move = { o: drag.node, r: node, p: "inside", np: node, op: drag.node.parent().closest("li, .jstree") };
      return (settings.crrm && !node.closest(drag.node).length && settings.crrm.move.check_move(move)) ? { node: node, move: move } : null;
    }
    var check = settings.dnd.drag_check ? settings.dnd.drag_check({ o: drag.link, r: node }) : { inside: true };
    return (check && check.inside) ? { node: node, settings: settings } : null;
  }

  function setDropTarget(target) {
    if (drag.target) {
      drag.target.node.removeClass("jstree-drop-target");
    }
    drag.target = target;
    if (target) {
      target.node.addClass("jstree-drop-target");
    }
  }

  $(document).on("mousedown", ".jstree-draggable, .jstree li > a", function (event) {
    if (event.which == 1) {
      var link = $(event.target).closest("a");
      drag = { link: (link.length ? link : $(this).find("a")).get(0), node: $(this).is(".jstree li > a") ? $(this).parent() : null,
        x: event.pageX, y: event.pageY, helper: null, target: null };
      event.preventDefault();
    }
  });

  $(document).on("mousemove", function (event) {
    if (!drag) {
      return;
    }
    if (!drag.helper) {
      if (Math.abs(event.pageX - drag.x) + Math.abs(event.pageY - drag.y) < 5) {
        return;
      }
      drag.helper = $("<div class='jstree-drag-helper'></div>").text($(drag.link).text()).appendTo("body");
    }
    drag.helper.css({ left: event.pageX + 12, top: event.pageY + 8 });
    setDropTarget(dropTarget(event));
  });

  $(document).on("mouseup", function (event) {
    if (!drag) {
      return;
    }
    var target = drag.target;
    if (drag.helper) {
      drag.helper.remove();
      setDropTarget(null);
    }
    var link = drag.link;
    drag = null;
    if (target && target.move) {
      target.node.closest(".jstree").trigger("move_node.jstree", [{ rslt: target.move }]);
    } else if (target) {
      target.settings.dnd.drag_finish.call(target.node.closest(".jstree"), { o: link, r: target.node, e: event });
    }
  });

  $.fn.jstree = function (settings) {
    if (!$.fn.jstree.styled) {
      addStyle();
      $.fn.jstree.styled = true;
    }
    return this.each(function () {
      createTree($(this), settings);
    });
  };
})(jQuery);
